/*
 * Exposes the layout's RelativeLayout root through the ViewBinding getRoot contract, returning the
 * stored rootView field as it is.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ApplicationTipBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
