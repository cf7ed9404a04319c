/*
 * Exposes a LinearLayout as this ViewBinding's root view, returned by getRoot from the rootView
 * field.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class AddgameListItemBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
