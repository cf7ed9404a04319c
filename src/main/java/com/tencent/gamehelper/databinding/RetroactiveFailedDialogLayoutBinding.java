/*
 * Holds the root RelativeLayout for this binding and returns it through ViewBinding's getRoot
 * method.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class RetroactiveFailedDialogLayoutBinding implements ViewBinding {
  private RelativeLayout root;

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

}
