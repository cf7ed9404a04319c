/*
 * Exposes a FrameLayout as the root view that the ViewBinding interface requires, returning the
 * private rootView field as is.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ViewHomeViewModeCardBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
