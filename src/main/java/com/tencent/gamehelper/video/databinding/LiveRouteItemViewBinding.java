/*
 * Bare ViewBinding whose getRoot returns its LinearLayout root field. It has no child view fields
 * or creation methods.
 */
package com.tencent.gamehelper.video.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LiveRouteItemViewBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
