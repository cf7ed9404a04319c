/*
 * ViewBinding holding a RelativeLayout root; the overridden getRoot returns it typed as
 * RelativeLayout.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityCommentRoleCardBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
