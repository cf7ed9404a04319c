/*
 * ViewBinding implementation holding just a LinearLayout root, which getRoot returns without any
 * lookup or cast.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountCommonItemViewBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
