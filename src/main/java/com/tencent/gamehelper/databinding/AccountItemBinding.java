/*
 * Implements ViewBinding with a single RelativeLayout root field; getRoot returns that field
 * directly, typed as RelativeLayout.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountItemBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
