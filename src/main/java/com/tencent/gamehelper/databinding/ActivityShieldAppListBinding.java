/*
 * Exposes a plain View as this ViewBinding's root, returned by getRoot from the rootView field.
 */
package com.tencent.gamehelper.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityShieldAppListBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return this.rootView;
  }
}
