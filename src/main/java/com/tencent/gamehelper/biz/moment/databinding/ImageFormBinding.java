/*
 * A ViewBinding whose getRoot returns the stored ImageView root field; no other views are bound.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageFormBinding implements ViewBinding {
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
