/*
 * Binds a layout whose root is a FrameLayout and exposes that root through ViewBinding's getRoot
 * method.
 */
package com.tencent.gamehelper.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomePageAddRoleItemBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
