/*
 * Holds a SubmitExchangeGoodView as the root of a view binding and returns it from getRoot, so
 * callers get that custom view typed directly without casting.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment.view.SubmitExchangeGoodView;

public final class CustomSubmitExchangeGoodLayoutBinding implements ViewBinding {
  @NonNull
  private SubmitExchangeGoodView root;

  @Override
  @NonNull
  public SubmitExchangeGoodView getRoot() {
    return root;
  }

}
