/*
 * Exposes a RelativeLayout as the root view that the ViewBinding interface requires, returning the
 * private rootView field as is.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class UserLoginDevicesItemViewBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
