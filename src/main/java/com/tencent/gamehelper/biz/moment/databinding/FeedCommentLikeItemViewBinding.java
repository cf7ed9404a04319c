/*
 * Implements ViewBinding with getRoot typed as CommentLikeItemView, returning rootView directly so
 * callers need no cast to that view type.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment2.comment.CommentLikeItemView;

public final class FeedCommentLikeItemViewBinding implements ViewBinding {
  // Never assigned in this class.
  private CommentLikeItemView rootView;

  @Override
  public CommentLikeItemView getRoot() {
    return rootView;
  }
}
