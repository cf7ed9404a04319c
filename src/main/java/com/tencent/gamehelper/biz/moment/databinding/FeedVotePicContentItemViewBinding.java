/*
 * A ViewBinding that only exposes its root: getRoot returns the rootView field as a
 * RelativeLayout, with no child fields.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedVotePicContentItemViewBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
