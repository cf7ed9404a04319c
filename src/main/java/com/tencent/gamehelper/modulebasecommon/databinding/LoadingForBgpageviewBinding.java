/*
 * Implements ViewBinding for a layout rooted at a ScrollView; getRoot returns the stored root
 * field.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

public final class LoadingForBgpageviewBinding implements ViewBinding {
  private ScrollView root;

  @Override
  public ScrollView getRoot() {
    return root;
  }
}
