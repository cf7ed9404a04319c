/*
 * Implements ViewBinding by returning its RelativeLayout field from getRoot, typed narrowly so
 * callers avoid casting.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityTwoDimensioncodeBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
