/*
 * Exposes a RelativeLayout root through getRoot, narrowing ViewBinding's View return type to
 * RelativeLayout.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityBindPhoneBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
