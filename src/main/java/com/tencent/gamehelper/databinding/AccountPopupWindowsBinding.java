/*
 * Minimal view binding: one RelativeLayout root field, exposed through the overridden getRoot with
 * a narrowed type.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class AccountPopupWindowsBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
