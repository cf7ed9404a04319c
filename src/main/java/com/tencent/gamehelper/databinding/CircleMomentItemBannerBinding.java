/*
 * Holds a RelativeLayout root for a view binding and returns it from getRoot, as ViewBinding
 * requires.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CircleMomentItemBannerBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }
}
