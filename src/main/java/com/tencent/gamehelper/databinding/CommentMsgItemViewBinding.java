/*
 * Holds a root of the custom CommentMsgItemView class and returns it from getRoot, so callers get
 * that type without casting.
 */
package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.information.comment.view.CommentMsgItemView;

public final class CommentMsgItemViewBinding implements ViewBinding {
  private CommentMsgItemView rootView;

  @Override
  @NonNull
  public CommentMsgItemView getRoot() {
    return this.rootView;
  }
}
