/*
 * Implements ViewBinding for a layout rooted at a RelativeLayout; getRoot returns the stored root
 * field.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LoadExceptionBinding implements ViewBinding {
  private RelativeLayout root;

  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
