/*
 * A ViewBinding whose getRoot returns the held root typed as SkinSwipeRefreshLayout, so callers
 * need no cast; there are no other members.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.skin.SkinSwipeRefreshLayout;

public final class FragmentMomentTopicLayoutBinding implements ViewBinding {
  private SkinSwipeRefreshLayout rootView;

  @Override
  @NonNull
  public SkinSwipeRefreshLayout getRoot() {
    return rootView;
  }
}
