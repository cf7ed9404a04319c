/*
 * Exposes this binding's root, a FeedItemView from the ui.moment.feed package, through getRoot.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment.feed.FeedItemView;

public final class FeedItemViewBinding implements ViewBinding {
  private FeedItemView rootView;

  @Override
  public FeedItemView getRoot() {
    return rootView;
  }
}
