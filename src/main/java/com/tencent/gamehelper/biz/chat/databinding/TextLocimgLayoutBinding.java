/*
 * ViewBinding that exposes only a RelativeLayout root through getRoot, with no child view fields
 * and no bind factory.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class TextLocimgLayoutBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
