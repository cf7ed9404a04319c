/*
 * View binding storing only a LinearLayout root, which getRoot returns directly with a narrowed
 * type.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountWindowItemBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
