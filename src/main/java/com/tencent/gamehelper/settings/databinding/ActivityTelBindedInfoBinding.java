/*
 * Holds typed references to a LinearLayout root with two required Buttons and a TextView between
 * them. Both inflate overloads inflate LayoutIds.activityTelBindedInfo and hand the view to bind,
 * which finds unbindButton, infoText and confirmButton in that order and either constructs the
 * binding or throws naming the first missing id. All fields are final and assigned once in the
 * private constructor.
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

public final class ActivityTelBindedInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button unbindButton;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final Button confirmButton;

  /**
   * Reachable only from bind, so every argument has already passed its null check.
   */
  private ActivityTelBindedInfoBinding(@NonNull LinearLayout rootView,
      @NonNull Button unbindButton, @NonNull TextView infoText, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.unbindButton = unbindButton;
    this.infoText = infoText;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTelBindedInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the root without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTelBindedInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; addView attaches afterwards and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.activityTelBindedInfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks stop at the first miss, so if infoText and confirmButton are both absent, id still
   * holds ViewIds.infoText and the exception names only that resource.
   */
  @NonNull
  public static ActivityTelBindedInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = ViewIds.unbindButton;
      Button unbindButton = ViewBindings.findChildViewById(rootView, id);
      if (unbindButton == null) {
        break missingId;
      }

      id = ViewIds.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = ViewIds.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when it is not a LinearLayout, after all three
      // lookups succeeded.
      return new ActivityTelBindedInfoBinding((LinearLayout) rootView, unbindButton, infoText,
          confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
