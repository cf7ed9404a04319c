/*
 * Satisfies ViewBinding, with getRoot handing back the held LinearLayout directly and typed
 * narrowly.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogTeenModeAlertBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
