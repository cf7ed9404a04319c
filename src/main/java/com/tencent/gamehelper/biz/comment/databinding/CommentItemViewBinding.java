/*
 * Exposes a CommentViewItem as the binding root, typed so callers reach the custom item view
 * without a cast.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.information.comment.view.CommentViewItem;

public final class CommentItemViewBinding implements ViewBinding {
  private CommentViewItem rootView;

  @Override
  public CommentViewItem getRoot() {
    return rootView;
  }
}
