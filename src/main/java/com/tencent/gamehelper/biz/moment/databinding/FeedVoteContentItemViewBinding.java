/*
 * Implements ViewBinding by returning the rootView field typed as a RelativeLayout; it binds no
 * child views of its own.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedVoteContentItemViewBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
