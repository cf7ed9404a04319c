/*
 * Exposes a ConstraintLayout as the root view that the ViewBinding interface requires, returning
 * the private rootView field as is.
 */
package com.tencent.gamehelper.settings.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PrivacySettingItemViewBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
