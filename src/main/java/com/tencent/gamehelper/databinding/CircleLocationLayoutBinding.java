/*
 * Provides typed access to the circle location layout, a FrameLayout root holding a header, a
 * search EditText, a ListView and a footer. inflate creates the tree from
 * LayoutIds.circle_location_layout and forwards the root to bind, and bind resolves all four
 * children by id before constructing the holder. A single missing child aborts binding with a
 * NullPointerException naming it, so a layout edit that drops or renames one of these ids fails at
 * bind time.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.ViewIds;

public final class CircleLocationLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final EditText searchEditText;

  private CircleLocationLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout footerLayout, @NonNull LinearLayout headerLayout,
      @NonNull ListView listView, @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.listView = listView;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleLocationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to resolve the XML root's layout params
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleLocationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.circle_location_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleLocationLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the exception can name the missing view.
    int id;
    // Lookups run header_layout, search_edit, list_view, footer_layout; if search_edit is absent,
    // id stays at ViewIds.search_edit and list_view and footer_layout are never searched.
    missingId: {
      id = ViewIds.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.search_edit;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = ViewIds.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = ViewIds.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Constructor arguments follow field order (footer, header, list, search), not lookup order;
      // the root cast throws ClassCastException if it is not a FrameLayout.
      return new CircleLocationLayoutBinding((FrameLayout) rootView, footerLayout, headerLayout,
          listView, searchEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
