/*
 * Exposes a LinearLayout as the root of a view binding by returning the value stored in rootView.
 */
package com.tencent.gamehelper.biz.info.databinding;

public final class SubcribeGameItemBinding implements androidx.viewbinding.ViewBinding {
  private android.widget.LinearLayout rootView;

  @Override
  @androidx.annotation.NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

}
