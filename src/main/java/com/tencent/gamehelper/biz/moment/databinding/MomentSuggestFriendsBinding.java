/*
 * Exposes the root view, typed as MomentSuggestFriendsLayout, through the ViewBinding getRoot
 * method; this binding keeps no child view fields.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment.common.MomentSuggestFriendsLayout;

public final class MomentSuggestFriendsBinding implements ViewBinding {
  @NonNull
  private MomentSuggestFriendsLayout rootView;

  @Override
  @NonNull
  public MomentSuggestFriendsLayout getRoot() {
    return rootView;
  }
}
