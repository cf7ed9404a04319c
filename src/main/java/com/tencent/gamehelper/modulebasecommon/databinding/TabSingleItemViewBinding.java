/*
 * Implements ViewBinding for a layout rooted at a FrameLayout; getRoot returns the stored root
 * field.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class TabSingleItemViewBinding implements ViewBinding {
  private FrameLayout root;

  @Override
  public FrameLayout getRoot() {
    return root;
  }
}
