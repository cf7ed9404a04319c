/*
 * Binds a layout whose root is an ImageView and returns that root through ViewBinding's getRoot
 * method.
 */
package com.tencent.gamehelper.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomebannerItemBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @NonNull
  @Override
  public ImageView getRoot() {
    return rootView;
  }
}
