/*
 * Satisfies ViewBinding by returning its ConstraintLayout field from getRoot, so callers can use
 * that type without a cast.
 */
package com.tencent.gamehelper.settings.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityManagePersonalInfoBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
