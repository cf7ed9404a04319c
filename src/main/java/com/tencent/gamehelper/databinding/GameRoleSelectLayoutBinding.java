/*
 * Binds a layout with a LinearLayout root and exposes that root through the ViewBinding getRoot
 * method.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GameRoleSelectLayoutBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
