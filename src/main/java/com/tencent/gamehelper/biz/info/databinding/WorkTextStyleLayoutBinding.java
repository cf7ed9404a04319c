/*
 * Exposes a RelativeLayout as the root of a view binding by returning the value stored in
 * rootView.
 */
package com.tencent.gamehelper.biz.info.databinding;

public final class WorkTextStyleLayoutBinding implements androidx.viewbinding.ViewBinding {
  private android.widget.RelativeLayout rootView;

  @Override
  @androidx.annotation.NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

}
