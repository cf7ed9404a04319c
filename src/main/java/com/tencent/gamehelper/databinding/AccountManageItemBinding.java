/*
 * Holds a RelativeLayout root for ViewBinding; getRoot's covariant return type lets callers use it
 * without casting.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountManageItemBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
