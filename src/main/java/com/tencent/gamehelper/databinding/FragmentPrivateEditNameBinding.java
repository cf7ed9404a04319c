/*
 * Gives typed access to a LinearLayout root and its ClearEditText and TextView children. Both
 * inflate overloads build the tree from Layouts.fragmentPrivateEditName and pass it to bind. bind
 * looks up each child by its ViewIds id and creates the binding only when every lookup succeeds.
 * The references are final, so they stay fixed at bind time.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.Layouts;
import com.tencent.gamehelper.ViewIds;
import com.tencent.gamehelper.view.ClearEditText;

public final class FragmentPrivateEditNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditText nameInput;

  @NonNull
  public final TextView hintText;

  private FragmentPrivateEditNameBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText nameInput, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.nameInput = nameInput;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivateEditNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivateEditNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply only layout params, and attaching is
    // done below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(Layouts.fragmentPrivateEditName, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivateEditNameBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the missing id is reported.
    int id;
    // Each id is stored before its lookup, so breaking out leaves id naming the first child that
    // was not found.
    missingId: {
      id = ViewIds.nameInput;
      ClearEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = ViewIds.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // bind must receive a LinearLayout root, or this cast throws ClassCastException.
      return new FragmentPrivateEditNameBinding((LinearLayout) rootView, nameInput, hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
