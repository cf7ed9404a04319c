/*
 * Binds a layout whose root is a FrameLayout and hands that root back through the ViewBinding
 * getRoot method.
 */
package com.tencent.gamehelper.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentPersonCenterBottomFloatButtonBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
