/*
 * Satisfies ViewBinding, with getRoot returning the held RelativeLayout directly so no cast is
 * required.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityPatchDevBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
