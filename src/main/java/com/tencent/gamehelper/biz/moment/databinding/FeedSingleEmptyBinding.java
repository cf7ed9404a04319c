/*
 * Exposes this binding's root, which is itself a FeedSingleEmptyView from the ui.moment2 package,
 * through getRoot.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment2.FeedSingleEmptyView;

public final class FeedSingleEmptyBinding implements ViewBinding {
  private FeedSingleEmptyView rootView;

  @Override
  public FeedSingleEmptyView getRoot() {
    return rootView;
  }
}
