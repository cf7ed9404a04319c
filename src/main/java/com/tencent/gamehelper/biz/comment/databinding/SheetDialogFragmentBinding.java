/*
 * Gives typed access to the bottom sheet's FrameLayout root through the ViewBinding contract, so
 * callers need no cast.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 底部弹出框
 */
public final class SheetDialogFragmentBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
