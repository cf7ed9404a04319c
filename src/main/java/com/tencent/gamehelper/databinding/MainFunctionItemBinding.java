/*
 * Holds the root SkinLinearLayout for this binding and returns it through ViewBinding's getRoot
 * method.
 */
package com.tencent.gamehelper.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.skin.SkinLinearLayout;

public final class MainFunctionItemBinding implements ViewBinding {
  private SkinLinearLayout root;

  @Override
  public SkinLinearLayout getRoot() {
    return root;
  }

}
