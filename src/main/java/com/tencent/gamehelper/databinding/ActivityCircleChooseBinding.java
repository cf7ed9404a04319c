/*
 * Stores a FrameLayout root for ViewBinding and returns it from getRoot without any cast.
 */
package com.tencent.gamehelper.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityCircleChooseBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
