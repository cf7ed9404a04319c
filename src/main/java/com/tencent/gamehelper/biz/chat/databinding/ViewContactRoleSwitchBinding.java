/*
 * ViewBinding that exposes a FrameLayout root through getRoot, with no child fields and no factory
 * method.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ViewContactRoleSwitchBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
