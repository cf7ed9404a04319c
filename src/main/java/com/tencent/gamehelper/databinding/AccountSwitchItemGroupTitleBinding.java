/*
 * Exposes a LinearLayout root through getRoot; like the sibling bindings, it binds no child views.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountSwitchItemGroupTitleBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
