/*
 * Holds a RelativeLayout root for ViewBinding; getRoot returns the field, and no child views are
 * bound.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityCfPrivateInfoBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
