/*
 * Minimal ViewBinding whose getRoot returns its FrameLayout rootView field, with no child view
 * fields declared.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class TextChatLayoutBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
