/*
 * Exposes this binding's root, typed as a plain View, through getRoot as ViewBinding requires.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FeedItemEmptyBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
