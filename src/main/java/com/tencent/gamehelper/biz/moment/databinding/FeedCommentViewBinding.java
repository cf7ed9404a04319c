/*
 * Exposes a LinearLayout root through getRoot to satisfy ViewBinding; it keeps no references to
 * child views.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedCommentViewBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
