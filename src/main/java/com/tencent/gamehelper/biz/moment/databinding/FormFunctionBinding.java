/*
 * ViewBinding whose getRoot returns the held root as a plain View; it declares no child fields or
 * factories.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FormFunctionBinding implements ViewBinding {
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
