/*
 * Holds typed references to a LinearLayout root with one required Button and one ClearEditText
 * input. Both inflate overloads inflate LayoutIds.activityTelBindedCheck and pass the result to
 * bind, which looks up the two children and either builds the binding or throws naming the first
 * one not found. Fields are final, so the binding never changes after bind returns it.
 */
package com.tencent.gamehelper.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.view.cf.ClearEditText;

public final class ActivityTelBindedCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ClearEditText phoneInput;

  private ActivityTelBindedCheckBinding(@NonNull LinearLayout rootView,
      @NonNull Button submitButton, @NonNull ClearEditText phoneInput) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.phoneInput = phoneInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTelBindedCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTelBindedCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment happens through addView, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.activityTelBindedCheck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTelBindedCheckBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The submitButton field is looked up under ViewIds.checkSubmitButton, not
      // ViewIds.submitButton, so the layout must declare that id or bind throws naming it.
      id = ViewIds.checkSubmitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only after the button was found, so a layout missing both views reports the
      // button's id, not this one.
      id = ViewIds.phoneInput;
      ClearEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      return new ActivityTelBindedCheckBinding((LinearLayout) rootView, submitButton, phoneInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
