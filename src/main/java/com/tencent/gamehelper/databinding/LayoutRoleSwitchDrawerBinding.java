/*
 * Exposes the WrapSlidingDrawer stored in rootView as this binding's root through getRoot.
 */
package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.WrapSlidingDrawer;

public final class LayoutRoleSwitchDrawerBinding implements ViewBinding {
  @NonNull
  private WrapSlidingDrawer rootView;

  @Override
  @NonNull
  public WrapSlidingDrawer getRoot() {
    return rootView;
  }
}
