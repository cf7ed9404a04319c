/*
 * Gives access to the single related-comment layout's FrameLayout root via getRoot; no child view
 * references are kept here.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MomentSingleRelComentBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
