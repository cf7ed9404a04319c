/*
 * Exposes the layout's FrameLayout root through the ViewBinding getRoot contract, returning the
 * stored rootView field as it is.
 */
package com.tencent.gamehelper.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BlackFragmentBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
