/*
 * Implements ViewBinding by returning its stored LinearLayout root from getRoot; there are no
 * child view fields.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentCfFocusMainBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
