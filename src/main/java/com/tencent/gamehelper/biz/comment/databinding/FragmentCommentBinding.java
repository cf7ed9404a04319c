/*
 * Gives typed access to a RoundRelativeLayout root view through the ViewBinding contract, so
 * callers need no cast.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import androidx.viewbinding.ViewBinding;

import com.flyco.roundview.RoundRelativeLayout;

/**
 * 评论界面
 */
public final class FragmentCommentBinding implements ViewBinding {
  private RoundRelativeLayout rootView;

  @Override
  public RoundRelativeLayout getRoot() {
    return rootView;
  }
}
