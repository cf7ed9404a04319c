/*
 * Exposes a FrameLayout as the root of a view binding by returning the value stored in rootView.
 */
package com.tencent.gamehelper.biz.info.databinding;

public final class SvgImageviewBinding implements androidx.viewbinding.ViewBinding {
  private android.widget.FrameLayout rootView;

  @Override
  @androidx.annotation.NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

}
