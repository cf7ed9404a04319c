/*
 * Implements ViewBinding with getRoot typed as CommentItemView, returning rootView so callers need
 * no cast.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment2.comment.CommentItemView;

public final class FeedCommentItemViewBinding implements ViewBinding {
  // Never assigned in this class.
  private CommentItemView rootView;

  @Override
  public CommentItemView getRoot() {
    return rootView;
  }
}
