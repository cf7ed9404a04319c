/*
 * Exposes a ConstraintLayout root through ViewBinding.getRoot, narrowing the return type so
 * callers need no cast.
 */
package com.tencent.gamehelper.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AccountItemViewBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
