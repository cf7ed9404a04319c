/*
 * Implements ViewBinding with a LinearLayout root that getRoot returns as it is held; no child
 * views are bound.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedVotePicItemBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
