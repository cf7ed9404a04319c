/*
 * Wraps a LinearLayout root for ViewBinding; getRoot returns it unchanged, typed as LinearLayout.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountSwitchActivityBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
