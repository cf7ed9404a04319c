/*
 * Holds one RelativeLayout root and returns it from getRoot, declaring no child view fields.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityHonorPhotoBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
