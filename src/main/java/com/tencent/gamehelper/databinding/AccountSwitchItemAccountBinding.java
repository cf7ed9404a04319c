/*
 * Binding whose root is a FrameLayout, returned by getRoot with that concrete type instead of
 * View.
 */
package com.tencent.gamehelper.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountSwitchItemAccountBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
