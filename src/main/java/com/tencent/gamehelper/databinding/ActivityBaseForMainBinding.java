/*
 * View binding whose root is a CustomInsetsRalativeLayout, returned by getRoot with that custom
 * type so callers need no cast.
 */
package com.tencent.gamehelper.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.CustomInsetsRalativeLayout;

public final class ActivityBaseForMainBinding implements ViewBinding {
  private CustomInsetsRalativeLayout rootView;

  @Override
  public CustomInsetsRalativeLayout getRoot() {
    return rootView;
  }
}
