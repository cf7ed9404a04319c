/*
 * Returns the stored LinearLayout from getRoot, meeting the ViewBinding contract with a narrowed,
 * cast-free type.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityCommunityAccountInfoBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
