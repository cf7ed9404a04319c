/*
 * Exposes its RelativeLayout field as the root via ViewBinding's getRoot, typed narrowly so
 * callers need no cast.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityPrivatePermissionDescBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
