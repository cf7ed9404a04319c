/*
 * Minimal ViewBinding exposing only a LinearLayout root through getRoot, with no child view fields
 * or factory methods.
 */
package com.tencent.gamehelper.video.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivitySimplePlayerBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
