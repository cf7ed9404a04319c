/*
 * Holds the root FrameLayout for this binding and returns it through ViewBinding's getRoot method.
 */
package com.tencent.gamehelper.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class NewCommonRoleSwitchRoleItemBinding implements ViewBinding {
  private FrameLayout root;

  @Override
  public FrameLayout getRoot() {
    return root;
  }

}
