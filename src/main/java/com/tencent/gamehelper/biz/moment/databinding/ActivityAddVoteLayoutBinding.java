/*
 * Holds the RelativeLayout root of a view binding and returns it through the ViewBinding getRoot
 * contract, with no child view references.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAddVoteLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout root;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
