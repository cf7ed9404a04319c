/*
 * Gives the make team content layout's root, typed only as View, to ViewBinding callers through
 * getRoot.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MakeTeamContentViewBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
