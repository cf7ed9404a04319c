/*
 * Holds this binding's root FrameLayout and returns it through ViewBinding's getRoot contract.
 */
package com.tencent.gamehelper.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LoginSelectBinding implements ViewBinding {
  private FrameLayout root;

  @Override
  public FrameLayout getRoot() {
    return root;
  }

}
