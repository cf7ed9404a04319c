/*
 * Implements ViewBinding with getRoot returning the RelativeLayout in rootView; no child views are
 * bound.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FeedCommentReplySonViewBinding implements ViewBinding {
  // Never assigned in this class.
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
