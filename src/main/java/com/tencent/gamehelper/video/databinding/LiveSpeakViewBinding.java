/*
 * Holds only a generic View root returned by getRoot, with no child views or factories.
 */
package com.tencent.gamehelper.video.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LiveSpeakViewBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
