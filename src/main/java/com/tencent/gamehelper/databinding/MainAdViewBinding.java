/*
 * Holds this binding's root as a MainAdView, returned by ViewBinding's getRoot method.
 */
package com.tencent.gamehelper.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.MainAdView;

public final class MainAdViewBinding implements ViewBinding {
  private MainAdView root;

  @Override
  public MainAdView getRoot() {
    return root;
  }

}
