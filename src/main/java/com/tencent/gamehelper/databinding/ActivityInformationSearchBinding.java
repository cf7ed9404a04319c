/*
 * Binds the activity_information_search layout, rooted at a LinearLayout, to typed references for
 * six required child views. Both inflate overloads build the view tree and end in bind, which
 * checks every child by ID and either returns a binding whose child fields are all non-null or
 * throws. The fields are final, so a binding never changes after bind returns.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;

public final class ActivityInformationSearchBinding implements ViewBinding {
  /**
   * The view handed to bind, narrowed by a cast rather than looked up, so getRoot returns that
   * same object.
   */
  private final LinearLayout rootView;

  public final EditText searchEdit;

  public final ImageView clearButton;

  public final ListView resultList;

  public final View divider;

  public final LinearLayout container;

  public final TextView emptyText;

  private ActivityInformationSearchBinding(LinearLayout rootView, EditText searchEdit,
      ImageView clearButton, ListView resultList, View divider, LinearLayout container,
      TextView emptyText) {
    this.rootView = rootView;
    this.searchEdit = searchEdit;
    this.clearButton = clearButton;
    this.resultList = resultList;
    this.divider = divider;
    this.container = container;
    this.emptyText = emptyText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to derive layout params from, and the root is
   * left detached.
   */
  public static ActivityInformationSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach; the root is added by hand afterwards. The parent
   * still supplies layout params during inflation, and it must be non-null whenever attachToParent
   * is true because addView is called on it.
   */
  public static ActivityInformationSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.activity_information_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityInformationSearchBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = IdRes.search_edit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = IdRes.clear_button;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = IdRes.result_list;
      ListView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = IdRes.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ActivityInformationSearchBinding((LinearLayout) rootView, searchEdit, clearButton,
          resultList, divider, container, emptyText);
    }
    // Reached only through a break, with id still holding the lookup that failed; getResourceName
    // turns it into a package:type/entry name for the message. If clear_button and divider were
    // both absent, the message names clear_button, because the search stops at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
