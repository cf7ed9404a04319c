/*
 * Implements ViewBinding by returning its ConstraintLayout field from getRoot, letting callers
 * skip casting from View entirely.
 */
package com.tencent.gamehelper.settings.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityNotifySettingLayoutBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
