/*
 * Exposes this binding's root, which is itself a FeedItemView from the ui.moment2.feed package,
 * through getRoot.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

public final class FeedItemView2Binding implements ViewBinding {
  private FeedItemView rootView;

  @Override
  public FeedItemView getRoot() {
    return rootView;
  }
}
