/*
 * Implements ViewBinding with getRoot returning the LinearLayout in rootView, a narrower type than
 * View, so callers skip a cast.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FeedCircleLabelItemViewBinding implements ViewBinding {
  // Never assigned in this class.
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
