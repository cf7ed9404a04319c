/*
 * Gives typed access to a FrameLayout root view through the ViewBinding contract, avoiding casts
 * at call sites.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class InfoCommentHeaderLayoutBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
