/*
 * Implements ViewBinding with a getRoot that returns the stored LinearLayout, so callers need no
 * cast.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountGameselectItemBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
