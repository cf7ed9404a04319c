/*
 * Implements ViewBinding for a layout rooted at a Toolbar; getRoot returns the stored root field.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class ToolbarLayoutBinding implements ViewBinding {
  private Toolbar root;

  @Override
  public Toolbar getRoot() {
    return root;
  }
}
