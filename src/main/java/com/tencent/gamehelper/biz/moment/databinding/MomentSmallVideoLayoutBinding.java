/*
 * Binds a layout whose views are inflated directly into a caller's parent. inflate adds the layout
 * to parent, and bind then finds the video container among the parent's descendants. The parent
 * itself becomes the root, so getRoot returns the caller's ViewGroup rather than a new view.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class MomentSmallVideoLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout videoContainer;

  private MomentSmallVideoLayoutBinding(@NonNull View rootView,
      @NonNull RelativeLayout videoContainer) {
    this.rootView = rootView;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentSmallVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is also checked at run time, because the layout is always inflated into it and the
    // annotation alone does not stop a null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(MomentIdRes.momentSmallVideoLayout, parent);
    // Inflating with a parent and no attach flag adds the new views to parent, so binding parent
    // finds videoContainer beneath it.
    return bind(parent);
  }

  @NonNull
  public static MomentSmallVideoLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = MomentResIds.videoContainer;
      RelativeLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      return new MomentSmallVideoLayoutBinding(rootView, videoContainer);
    }
    // Reached only when videoContainer is absent; its resource name is placed in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
