/*
 * Binds a layout whose root is a BannerLayout and hands that root back through the ViewBinding
 * getRoot method.
 */
package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.BannerLayout;

public final class HomeFunctionBannerBinding implements ViewBinding {
  @NonNull
  private BannerLayout rootView;

  @NonNull
  @Override
  public BannerLayout getRoot() {
    return rootView;
  }
}
