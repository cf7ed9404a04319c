/*
 * Implements ViewBinding by exposing its LinearLayout field through getRoot, so callers get that
 * type without any cast.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ListItemPrivatePermissionSetItemBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
