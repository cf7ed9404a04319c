/*
 * Holds a FeedSingleRecyclerView as the root of a view binding and returns it from getRoot, so
 * callers get the recycler typed directly without casting.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment2.recycler.FeedSingleRecyclerView;

public final class ActivityMomentSinglePageFragmentBinding implements ViewBinding {
  @NonNull
  private FeedSingleRecyclerView root;

  @Override
  @NonNull
  public FeedSingleRecyclerView getRoot() {
    return root;
  }
}
