/*
 * Exposes a single TextView as the whole binding's root by returning the value stored in rootView.
 */
package com.tencent.gamehelper.biz.info.databinding;

public final class SubmitWorkSelectGamePopItemBinding implements androidx.viewbinding.ViewBinding {
  private android.widget.TextView rootView;

  @Override
  @androidx.annotation.NonNull
  public android.widget.TextView getRoot() {
    return rootView;
  }

}
