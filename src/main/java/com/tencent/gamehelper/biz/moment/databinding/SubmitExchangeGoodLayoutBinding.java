/*
 * Exposes the exchange goods layout's root, a RoundRelativeLayout, through the ViewBinding getRoot
 * method; no child views are bound here.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.flyco.roundview.RoundRelativeLayout;

public final class SubmitExchangeGoodLayoutBinding implements ViewBinding {
  @NonNull
  private RoundRelativeLayout rootView;

  @Override
  @NonNull
  public RoundRelativeLayout getRoot() {
    return rootView;
  }
}
