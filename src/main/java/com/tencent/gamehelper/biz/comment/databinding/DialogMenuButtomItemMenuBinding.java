/*
 * Gives typed access to a bottom-menu entry whose root is a single TextView, with no cast needed.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * 评论底部菜单
 */
public final class DialogMenuButtomItemMenuBinding implements ViewBinding {
  private TextView rootView;

  @Override
  public TextView getRoot() {
    return rootView;
  }
}
