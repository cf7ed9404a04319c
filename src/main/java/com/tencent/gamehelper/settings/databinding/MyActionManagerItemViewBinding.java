/*
 * Exposes a LinearLayout as the root view that the ViewBinding interface requires, returning the
 * private rootView field as is.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class MyActionManagerItemViewBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
