/*
 * Implements ViewBinding, with getRoot returning its FrameLayout field directly rather than a
 * plain View.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemViewSetItemBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
