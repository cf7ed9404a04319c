/*
 * Holds the root LinearLayout for this binding and returns it through ViewBinding's getRoot
 * method.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class MomentCircleRecommendUsersViewBinding implements ViewBinding {
  private LinearLayout root;

  @Override
  public LinearLayout getRoot() {
    return root;
  }

}
