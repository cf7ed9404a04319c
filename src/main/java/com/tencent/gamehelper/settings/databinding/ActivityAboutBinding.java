/*
 * Satisfies ViewBinding by returning its RelativeLayout field from getRoot, typed narrowly so no
 * cast is needed.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityAboutBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
