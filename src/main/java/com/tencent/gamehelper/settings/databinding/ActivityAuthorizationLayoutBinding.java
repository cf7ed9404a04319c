/*
 * Implements ViewBinding by handing back its LinearLayout field from getRoot, avoiding casts at
 * call sites.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityAuthorizationLayoutBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
