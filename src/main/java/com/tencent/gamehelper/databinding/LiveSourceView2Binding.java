/*
 * Holds this binding's root as a plain View, returned by the ViewBinding getRoot method.
 */
package com.tencent.gamehelper.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LiveSourceView2Binding implements ViewBinding {
  private View root;

  @Override
  public View getRoot() {
    return root;
  }

}
