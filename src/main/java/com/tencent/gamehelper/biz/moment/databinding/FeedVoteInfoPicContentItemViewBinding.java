/*
 * A ViewBinding with no child fields; getRoot simply returns the stored RelativeLayout root, typed
 * as such for callers.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedVoteInfoPicContentItemViewBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
