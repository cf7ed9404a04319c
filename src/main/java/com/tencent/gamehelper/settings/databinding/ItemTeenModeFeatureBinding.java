/*
 * Exposes its LinearLayout field through getRoot, implementing ViewBinding so callers skip casting
 * from View.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemTeenModeFeatureBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
