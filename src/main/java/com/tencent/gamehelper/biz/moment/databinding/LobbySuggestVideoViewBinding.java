/*
 * Exposes the lobby suggest video view's FrameLayout root through the ViewBinding contract;
 * getRoot returns the private rootView field unchanged.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LobbySuggestVideoViewBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
