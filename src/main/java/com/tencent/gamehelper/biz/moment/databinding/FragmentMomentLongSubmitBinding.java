/*
 * getRoot returns the held root typed as CustomRootLayout, so callers get that custom layout
 * without a cast; there are no other members.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.CustomRootLayout;

public final class FragmentMomentLongSubmitBinding implements ViewBinding {
  private CustomRootLayout rootView;

  @Override
  @NonNull
  public CustomRootLayout getRoot() {
    return rootView;
  }
}
