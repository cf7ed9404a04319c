/*
 * RelativeLayout-rooted ViewBinding whose getRoot returns the root field with its concrete layout
 * type.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityAuthorityGuideBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
