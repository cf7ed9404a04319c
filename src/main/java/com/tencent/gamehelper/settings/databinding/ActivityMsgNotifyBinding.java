/*
 * Exposes the stored LinearLayout through getRoot, meeting the ViewBinding contract with a
 * narrowed return type.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityMsgNotifyBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
