/*
 * Gives typed access to a FrameLayout root view through the ViewBinding contract, so callers need
 * no cast.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 评论界面
 */
public final class ActivityInformationCommentBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
