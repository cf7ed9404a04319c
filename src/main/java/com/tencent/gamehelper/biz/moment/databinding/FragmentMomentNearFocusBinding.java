/*
 * A ViewBinding whose getRoot returns the stored FrameLayout root as typed; it binds no children.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMomentNearFocusBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
