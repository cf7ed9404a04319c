/*
 * Holds the LinearLayout root of a view binding and returns it through getRoot, with no fields for
 * child views of the layout.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMomentSingleOperateLayoutBinding implements ViewBinding {
  @NonNull
  private LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
