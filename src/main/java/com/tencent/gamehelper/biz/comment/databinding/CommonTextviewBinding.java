/*
 * Gives typed access to a LinearLayout root view through the ViewBinding contract, avoiding casts
 * at call sites.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CommonTextviewBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
