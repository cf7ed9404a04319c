/*
 * Exposes the input layout's CustomRootLayout root through the ViewBinding getRoot method; no
 * child views are bound here.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.CustomRootLayout;

public final class MomentInputLayoutBinding implements ViewBinding {
  @NonNull
  private CustomRootLayout rootView;

  @Override
  @NonNull
  public CustomRootLayout getRoot() {
    return rootView;
  }
}
