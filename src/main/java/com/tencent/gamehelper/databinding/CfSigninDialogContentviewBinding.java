/*
 * Exposes the layout's LinearLayout root through the ViewBinding getRoot contract by returning the
 * stored rootView field, with no child views bound.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CfSigninDialogContentviewBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
