/*
 * Satisfies ViewBinding, with getRoot handing back the held LinearLayout typed as such, avoiding
 * casts.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class MainSetBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
