/*
 * Exposes this binding's ConstraintLayout root through getRoot, the single method ViewBinding
 * requires of it.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FeedQuestionItemViewBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
