/*
 * Binds the circle_enterway_layout view tree, whose only required child is a ListView with id
 * list_view. The one-argument inflate delegates with a null parent and no attachment, the
 * three-argument form inflates LayoutIds.circle_enterway_layout and passes the root to bind, and
 * bind either builds the holder or throws naming the missing id.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.ViewIds;

public final class CircleEnterwayLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listView;

  private CircleEnterwayLayoutBinding(@NonNull LinearLayout rootView, @NonNull ListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleEnterwayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleEnterwayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflation keeps the returned root the layout's own view; with
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(LayoutIds.circle_enterway_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleEnterwayLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Reached only when list_view was found; the root is cast to LinearLayout, which throws
      // ClassCastException for any other root type.
      return new CircleEnterwayLayoutBinding((LinearLayout) rootView, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
