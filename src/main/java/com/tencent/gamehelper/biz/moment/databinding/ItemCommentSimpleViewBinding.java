/*
 * Exposes a layout whose root is a CommentSimpleView through the ViewBinding contract; getRoot
 * returns the private rootView field with that exact type.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment2.section.CommentSimpleView;

public final class ItemCommentSimpleViewBinding implements ViewBinding {
  @NonNull
  private CommentSimpleView rootView;

  @Override
  @NonNull
  public CommentSimpleView getRoot() {
    return rootView;
  }
}
