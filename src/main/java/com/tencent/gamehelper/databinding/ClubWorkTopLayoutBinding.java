/*
 * Keeps a LinearLayout root for a view binding and hands it back from getRoot with that type.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ClubWorkTopLayoutBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
