/*
 * ViewBinding that exposes a RelativeLayout root through getRoot and declares no child views and
 * no bind or inflate factories.
 */
package com.tencent.gamehelper.video.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LiveNoticeViewBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
