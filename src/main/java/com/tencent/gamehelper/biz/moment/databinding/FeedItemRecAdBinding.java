/*
 * Exposes this binding's FrameLayout root through getRoot, the single method ViewBinding asks of
 * it.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FeedItemRecAdBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
