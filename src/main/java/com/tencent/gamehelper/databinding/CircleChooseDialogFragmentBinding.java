/*
 * Gives typed access to the views of the circle choose dialog layout: inflate builds the view tree
 * from LayoutIds.circle_choose_dialog_fragment and hands its root to bind, which looks up each
 * required child by id and builds a holder of final fields. The root itself doubles as
 * contentLayout, so getRoot and contentLayout return the same LinearLayout. Binding fails fast,
 * because the first missing child ends the lookup chain with a NullPointerException naming that
 * id.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.ViewIds;

public final class CircleChooseDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionTextView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView countTextView;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final TextView sectionTextView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private CircleChooseDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionTextView, @NonNull LinearLayout contentLayout,
      @NonNull TextView countTextView, @NonNull GridView gridView, @NonNull TextView sectionTextView,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.actionTextView = actionTextView;
    this.contentLayout = contentLayout;
    this.countTextView = countTextView;
    this.gridView = gridView;
    this.sectionTextView = sectionTextView;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleChooseDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned View is always the layout's own root rather than
    // the parent; attachment is then done by hand, so attachToParent true needs a non-null parent
    // or addView throws.
    View root = inflater.inflate(LayoutIds.circle_choose_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleChooseDialogFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the exception can name the missing view.
    int id;
    // Any failed lookup jumps out of this labeled block to the error path with id still set;
    // lookups run circle_list, title, subtitle, section, count, action, so if both title and count
    // are absent the error names title.
    missingId: {
      id = ViewIds.circle_list;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      // No lookup here: the root is cast and reused as contentLayout, and a root that is not a
      // LinearLayout throws ClassCastException instead of the missing-view error.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = ViewIds.section;
      TextView sectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (sectionTextView == null) {
        break missingId;
      }

      id = ViewIds.count;
      TextView countTextView = ViewBindings.findChildViewById(rootView, id);
      if (countTextView == null) {
        break missingId;
      }

      id = ViewIds.action;
      TextView actionTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionTextView == null) {
        break missingId;
      }

      return new CircleChooseDialogFragmentBinding((LinearLayout) rootView, actionTextView,
          contentLayout, countTextView, gridView, sectionTextView, subtitleTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
