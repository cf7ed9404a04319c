/*
 * Wraps an already inflated circle choose layout: bind finds the list, image, inner layout, name
 * and action views under the given root and stores them in final fields alongside the root. There
 * is no inflate factory, so callers must supply a view tree they created themselves. The root
 * LinearLayout is stored both as rootView and as contentLayout.
 */
package com.tencent.gamehelper.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.ViewIds;

public final class CircleChooseFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionTextView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView nameTextView;

  private CircleChooseFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionTextView, @NonNull LinearLayout contentLayout,
      @NonNull ImageView imageView, @NonNull LinearLayout innerLayout, @NonNull ListView listView,
      @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.actionTextView = actionTextView;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
    this.innerLayout = innerLayout;
    this.listView = listView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleChooseFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the exception can name the missing view.
    int id;
    // Lookups run circle_list, image, inner_layout, name, action; the first absent one breaks out
    // with id holding its value, and later ones are never tried.
    missingId: {
      id = ViewIds.circle_list;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = ViewIds.image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.inner_layout;
      LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      // contentLayout is the root cast to LinearLayout, not a child lookup, so it can never take
      // the missing-view path.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = ViewIds.name;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = ViewIds.action;
      TextView actionTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionTextView == null) {
        break missingId;
      }

      return new CircleChooseFragmentBinding((LinearLayout) rootView, actionTextView, contentLayout,
          imageView, innerLayout, listView, nameTextView);
    }
    // getResourceName turns the failing int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
