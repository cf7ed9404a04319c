/*
 * ConstraintLayout-rooted view binding; getRoot returns that root with its concrete type and binds
 * no children.
 */
package com.tencent.gamehelper.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityCircleListLayoutBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
