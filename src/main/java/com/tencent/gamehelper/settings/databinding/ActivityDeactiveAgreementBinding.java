/*
 * Satisfies the ViewBinding contract by returning its RelativeLayout field from getRoot, typed
 * narrowly for callers.
 */
package com.tencent.gamehelper.settings.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityDeactiveAgreementBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
