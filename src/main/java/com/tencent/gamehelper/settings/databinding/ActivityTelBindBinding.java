/*
 * Holds typed references to a LinearLayout root and its five required children: two TextViews, a
 * Button and two ClearEditText inputs. Both inflate overloads inflate LayoutIds.activityTelBind
 * and pass the result to bind, which looks up each child by its ViewIds id and either builds the
 * binding or throws naming the first missing view. Every field is final and set once, so callers
 * read them directly after construction.
 */
package com.tencent.gamehelper.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.view.cf.ClearEditText;

public final class ActivityTelBindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final ClearEditText phoneInput;

  @NonNull
  public final ClearEditText codeInput;

  /**
   * Private so instances come only from bind, which has already checked that no argument is null.
   */
  private ActivityTelBindBinding(@NonNull LinearLayout rootView, @NonNull TextView hintText,
      @NonNull Button submitButton, @NonNull TextView tipText, @NonNull ClearEditText phoneInput,
      @NonNull ClearEditText codeInput) {
    this.rootView = rootView;
    this.hintText = hintText;
    this.submitButton = submitButton;
    this.tipText = tipText;
    this.phoneInput = phoneInput;
    this.codeInput = codeInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root gets no container layout params and is never attached.
   */
  @NonNull
  public static ActivityTelBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTelBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater derive layout params from it
    // while attachment is left to the addView below; parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(LayoutIds.activityTelBind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so with several views missing the exception names the earliest;
   * for example, hintText present but submitButton absent leaves id at ViewIds.submitButton and
   * the message reports that resource name.
   */
  @NonNull
  public static ActivityTelBindBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = ViewIds.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ViewIds.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ViewIds.tipText;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = ViewIds.phoneInput;
      ClearEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = ViewIds.codeInput;
      ClearEditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when
      // every child was found.
      return new ActivityTelBindBinding((LinearLayout) rootView, hintText, submitButton, tipText,
          phoneInput, codeInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
