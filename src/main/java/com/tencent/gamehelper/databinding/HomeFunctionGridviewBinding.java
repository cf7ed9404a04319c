/*
 * Binds a layout whose root is a MyGridView and hands that root back through the ViewBinding
 * getRoot method.
 */
package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.MyGridView;

public final class HomeFunctionGridviewBinding implements ViewBinding {
  @NonNull
  private MyGridView rootView;

  @NonNull
  @Override
  public MyGridView getRoot() {
    return rootView;
  }
}
