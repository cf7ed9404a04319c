/*
 * LinearLayout-rooted view binding; getRoot simply returns the stored root, and no other views are
 * tracked.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountSwitchItemAddAccountBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
