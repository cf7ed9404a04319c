/*
 * Exposes a RelativeLayout as the root view of this ViewBinding, returned by getRoot from the
 * rootView field.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityNativeWebviewActivityBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return this.rootView;
  }
}
