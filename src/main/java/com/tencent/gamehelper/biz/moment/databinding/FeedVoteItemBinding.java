/*
 * Satisfies ViewBinding by returning the stored root typed as VoteItemView, so no cast is needed;
 * it declares no child view fields.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment2.section.VoteItemView;

public final class FeedVoteItemBinding implements ViewBinding {
  private VoteItemView rootView;

  @Override
  @NonNull
  public VoteItemView getRoot() {
    return rootView;
  }
}
