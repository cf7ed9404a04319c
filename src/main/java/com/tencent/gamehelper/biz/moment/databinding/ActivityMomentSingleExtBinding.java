/*
 * Holds a SkinSwipeRefreshLayout as the root of a view binding and returns it from getRoot, so
 * callers get the refresh container typed directly.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.skin.SkinSwipeRefreshLayout;

public final class ActivityMomentSingleExtBinding implements ViewBinding {
  @NonNull
  private SkinSwipeRefreshLayout root;

  @Override
  @NonNull
  public SkinSwipeRefreshLayout getRoot() {
    return root;
  }
}
