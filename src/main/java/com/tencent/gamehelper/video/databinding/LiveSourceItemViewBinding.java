/*
 * Bare ViewBinding that hands back its LinearLayout root from getRoot and defines no child views
 * or factories.
 */
package com.tencent.gamehelper.video.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LiveSourceItemViewBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
