/*
 * Implements ViewBinding by returning the stored FrameLayout root from getRoot; no child view
 * fields are present.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMomentTopicBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
