/*
 * Satisfies ViewBinding by handing back the held LinearLayout from getRoot, typed narrowly for
 * callers.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemViewSetGroupBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
