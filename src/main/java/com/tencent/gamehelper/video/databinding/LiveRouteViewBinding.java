/*
 * ViewBinding holding only a plain View root, returned by getRoot, with no child lookups.
 */
package com.tencent.gamehelper.video.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LiveRouteViewBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
