/*
 * Implements ViewBinding for a layout rooted at a TabLayout; getRoot returns the stored root
 * field.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

public final class TabLayoutBinding implements ViewBinding {
  private TabLayout root;

  @Override
  public TabLayout getRoot() {
    return root;
  }
}
