/*
 * Exposes this binding's FrameLayout root through getRoot, the one method the ViewBinding
 * interface requires.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FeedItemCircleNomoreLayoutBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
