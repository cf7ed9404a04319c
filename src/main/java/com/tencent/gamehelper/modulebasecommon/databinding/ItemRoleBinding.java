/*
 * Implements ViewBinding for a layout rooted at a LinearLayout; getRoot returns the stored root
 * field.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemRoleBinding implements ViewBinding {
  private LinearLayout root;

  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
