/*
 * Binds a layout whose root is a TextView and hands that root back through ViewBinding's getRoot
 * method.
 */
package com.tencent.gamehelper.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCgameSelectHeaderBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @NonNull
  @Override
  public TextView getRoot() {
    return rootView;
  }
}
