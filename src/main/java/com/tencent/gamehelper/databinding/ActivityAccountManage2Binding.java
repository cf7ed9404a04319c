/*
 * Binding for a FrameLayout root; getRoot returns the stored field, typed as FrameLayout for
 * callers.
 */
package com.tencent.gamehelper.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityAccountManage2Binding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
