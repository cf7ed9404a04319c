/*
 * Exposes a RelativeLayout as the root of a view binding by returning whatever the rootView field
 * holds.
 */
package com.tencent.gamehelper.biz.info.databinding;

public final class SubcribeActiveInfoItemBinding implements androidx.viewbinding.ViewBinding {
  private android.widget.RelativeLayout rootView;

  @Override
  @androidx.annotation.NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

}
