/*
 * Implements ViewBinding for a layout rooted at a RoundLinearLayout; getRoot returns the stored
 * root field unchanged.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import androidx.viewbinding.ViewBinding;

import com.flyco.roundview.RoundLinearLayout;

public final class NewItemRoleBinding implements ViewBinding {
  private RoundLinearLayout root;

  @Override
  public RoundLinearLayout getRoot() {
    return root;
  }
}
