/*
 * Holds a RelativeLayout root for a view binding and returns it from getRoot, typed narrower than
 * plain View.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ClubScheduleItemTeamLayoutBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }
}
