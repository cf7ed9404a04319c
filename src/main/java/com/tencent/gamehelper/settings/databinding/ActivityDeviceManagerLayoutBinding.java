/*
 * Implements ViewBinding with getRoot returning the held ConstraintLayout, so callers can use
 * constraint-layout methods without casting.
 */
package com.tencent.gamehelper.settings.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityDeviceManagerLayoutBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
