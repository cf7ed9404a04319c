/*
 * Returns the stored LinearLayout from getRoot, fulfilling ViewBinding with a return type narrower
 * than View.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityHostSwitchBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
