/*
 * Gives typed access to a RelativeLayout root view through the ViewBinding contract, avoiding
 * casts at call sites.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemCommentBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
