/*
 * Gives typed access to the bottom menu's LinearLayout root through the ViewBinding contract, so
 * callers need no cast.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 评论底部菜单栏
 */
public final class DialogMenuButtomBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
