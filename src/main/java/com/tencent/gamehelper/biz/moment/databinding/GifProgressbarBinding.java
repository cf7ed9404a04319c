/*
 * Implements ViewBinding with a ProgressBar as its root, which getRoot returns as held; there are
 * no children.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GifProgressbarBinding implements ViewBinding {
  private ProgressBar rootView;

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }
}
