/*
 * ViewBinding whose only state is a RelativeLayout root, returned by getRoot; no child views are
 * bound.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountManagerBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
