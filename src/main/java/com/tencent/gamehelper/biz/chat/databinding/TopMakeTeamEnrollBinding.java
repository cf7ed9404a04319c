/*
 * ViewBinding with a LinearLayout root returned by getRoot, and no child views or inflate method
 * declared.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class TopMakeTeamEnrollBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
