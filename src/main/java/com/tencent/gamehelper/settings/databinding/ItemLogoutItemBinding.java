/*
 * Implements ViewBinding with getRoot returning the held FrameLayout, so callers need no cast from
 * View.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemLogoutItemBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
