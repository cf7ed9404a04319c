/*
 * Returns the normal emoji layout's LinearLayout root through ViewBinding's getRoot; this binding
 * exposes no child views.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MomentEmojiNormalLayoutBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
