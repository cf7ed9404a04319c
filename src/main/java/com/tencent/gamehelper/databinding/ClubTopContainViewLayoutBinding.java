/*
 * Holds a LinearLayout root for a view binding and returns it from getRoot, as ViewBinding
 * requires.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ClubTopContainViewLayoutBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
