/*
 * Implements ViewBinding for a layout rooted at an ImageView; getRoot returns the stored root
 * field.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class PrivilegeItemBadgeBinding implements ViewBinding {
  private ImageView root;

  @Override
  public ImageView getRoot() {
    return root;
  }
}
