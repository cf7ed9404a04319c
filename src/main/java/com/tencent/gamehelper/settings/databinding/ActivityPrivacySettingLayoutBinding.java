/*
 * Implements ViewBinding with getRoot returning the held ConstraintLayout, so callers reach its
 * specific API without any cast.
 */
package com.tencent.gamehelper.settings.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityPrivacySettingLayoutBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
