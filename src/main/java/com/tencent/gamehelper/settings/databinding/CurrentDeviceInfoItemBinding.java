/*
 * Returns the stored LinearLayout from getRoot, meeting the ViewBinding contract with a type
 * narrower than View.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CurrentDeviceInfoItemBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
