/*
 * Binds a layout whose root is a LinearLayout and returns that root through the ViewBinding
 * getRoot method.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentPrivateEditSexBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
