/*
 * Binding with only a LinearLayout root; getRoot hands that field back with its concrete type.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountRoleItemViewBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
