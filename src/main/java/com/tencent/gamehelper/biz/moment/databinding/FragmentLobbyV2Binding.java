/*
 * Implements ViewBinding by returning the stored root typed as SkinSwipeRefreshLayout, so callers
 * reach it directly without casting.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.skin.SkinSwipeRefreshLayout;

public final class FragmentLobbyV2Binding implements ViewBinding {
  private SkinSwipeRefreshLayout rootView;

  @Override
  @NonNull
  public SkinSwipeRefreshLayout getRoot() {
    return rootView;
  }
}
