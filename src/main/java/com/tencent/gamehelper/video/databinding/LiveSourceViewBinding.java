/*
 * ViewBinding with just a generic View root returned by getRoot, and no child views or factory
 * methods.
 */
package com.tencent.gamehelper.video.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LiveSourceViewBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
