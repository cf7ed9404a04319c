/*
 * ViewBinding whose getRoot returns the held rootView field as a SkinButton; no child view fields
 * are declared.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.skin.SkinButton;

public final class FeedVoteButtonItemBinding implements ViewBinding {
  private SkinButton rootView;

  @Override
  @NonNull
  public SkinButton getRoot() {
    return rootView;
  }
}
