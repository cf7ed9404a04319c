/*
 * Keeps a RelativeLayout root for a view binding and hands it back from getRoot with that type.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ClubSchedeleInfoLayoutBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }
}
