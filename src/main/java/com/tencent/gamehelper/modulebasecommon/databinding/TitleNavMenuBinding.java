/*
 * Implements ViewBinding for a layout rooted at a TitleNavMenu; getRoot returns the stored root
 * field.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.TitleNavMenu;

public final class TitleNavMenuBinding implements ViewBinding {
  private TitleNavMenu root;

  @Override
  public TitleNavMenu getRoot() {
    return root;
  }
}
