/*
 * Binding whose root is typed only as View, returned as-is by getRoot.
 */
package com.tencent.gamehelper.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityCircleBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
