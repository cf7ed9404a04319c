/*
 * ViewBinding whose root is itself a TextView, returned by getRoot, with no children.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ViewGoWallTagBinding implements ViewBinding {
  private TextView rootView;

  @Override
  public TextView getRoot() {
    return rootView;
  }
}
