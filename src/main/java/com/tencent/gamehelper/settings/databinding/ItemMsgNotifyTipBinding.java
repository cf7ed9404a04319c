/*
 * Returns the stored LinearLayout from getRoot, meeting ViewBinding's contract with a narrowed
 * return type.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemMsgNotifyTipBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
