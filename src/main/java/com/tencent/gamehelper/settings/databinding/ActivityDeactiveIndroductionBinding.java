/*
 * Exposes its LinearLayout field as the root via ViewBinding's getRoot, using the narrower return
 * type.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityDeactiveIndroductionBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
