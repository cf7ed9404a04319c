/*
 * Exposes the layout's RelativeLayout root through the ViewBinding getRoot contract by returning
 * the stored rootView field unchanged.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CircleLocationItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
