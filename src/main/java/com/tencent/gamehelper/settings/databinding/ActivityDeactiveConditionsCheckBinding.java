/*
 * Implements ViewBinding, and getRoot returns the stored LinearLayout so callers get that type
 * without casting.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityDeactiveConditionsCheckBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
