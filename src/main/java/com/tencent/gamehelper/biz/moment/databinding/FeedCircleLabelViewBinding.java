/*
 * Implements ViewBinding with getRoot returning the View in rootView; no child views are bound.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FeedCircleLabelViewBinding implements ViewBinding {
  // Never assigned in this class.
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
