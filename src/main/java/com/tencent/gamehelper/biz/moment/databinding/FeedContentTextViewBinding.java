/*
 * Exposes a plain View root through getRoot to satisfy ViewBinding, holding no child view
 * references.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedContentTextViewBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }
}
