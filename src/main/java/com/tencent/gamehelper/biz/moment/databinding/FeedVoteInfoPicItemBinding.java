/*
 * getRoot returns the held root typed as VoteInfoPicItemView, so callers get that custom view
 * without casting; there are no other members.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment2.section.VoteInfoPicItemView;

public final class FeedVoteInfoPicItemBinding implements ViewBinding {
  private VoteInfoPicItemView rootView;

  @Override
  @NonNull
  public VoteInfoPicItemView getRoot() {
    return rootView;
  }
}
