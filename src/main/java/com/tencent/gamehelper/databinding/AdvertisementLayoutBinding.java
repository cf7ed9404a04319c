/*
 * Exposes a RelativeLayout as this ViewBinding's root view, returned by getRoot from the rootView
 * field.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class AdvertisementLayoutBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return this.rootView;
  }
}
