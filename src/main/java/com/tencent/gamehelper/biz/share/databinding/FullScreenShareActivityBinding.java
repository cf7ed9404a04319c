/*
 * Binds the full_screen_share_activity layout, rooted at a FrameLayout, to the five children the
 * full-screen share screen reads: the status-bar strip, the scroll view holding the shared
 * picture, the picture, the content area around it and the row of share channels.
 */
package com.tencent.gamehelper.biz.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.R;

/**
 * Every public view field is non-null once an instance exists, because bind throws instead of
 * building a binding when any of the five children is missing.
 */
public final class FullScreenShareActivityBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final View statusBar;

  public final ScrollView shareImgLayout;

  public final ImageView roleCardImg;

  public final LinearLayout shareContentView;

  public final RecyclerView gridviewShare;

  private FullScreenShareActivityBinding(FrameLayout rootView, View statusBar,
      ScrollView shareImgLayout, ImageView roleCardImg, LinearLayout shareContentView,
      RecyclerView gridviewShare) {
    this.rootView = rootView;
    this.statusBar = statusBar;
    this.shareImgLayout = shareImgLayout;
    this.roleCardImg = roleCardImg;
    this.shareContentView = shareContentView;
    this.gridviewShare = gridviewShare;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FullScreenShareActivityBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and nothing attached, so the layout's root params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  public static FullScreenShareActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached and added by hand afterwards, so the view passed to bind
    // is the layout's own root and not the parent; with attachToParent true the parent must not be
    // null, or addView fails.
    View root = inflater.inflate(R.layout.full_screen_share_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FullScreenShareActivityBinding bind(View rootView) {
    int id;
    // The labelled block lets each lookup leave on its first missing view while id still holds
    // that view's id, so the code after the block can name it; lookups run in field order, so only
    // the first missing view is reported.
    missingId: {
      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.share_img_layout;
      ScrollView shareImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareImgLayout == null) {
        break missingId;
      }

      id = R.id.role_card_img;
      ImageView roleCardImg = ViewBindings.findChildViewById(rootView, id);
      if (roleCardImg == null) {
        break missingId;
      }

      id = R.id.share_content_view;
      LinearLayout shareContentView = ViewBindings.findChildViewById(rootView, id);
      if (shareContentView == null) {
        break missingId;
      }

      id = R.id.gridview_share;
      RecyclerView gridviewShare = ViewBindings.findChildViewById(rootView, id);
      if (gridviewShare == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast expects the layout's root to be a
      // FrameLayout and throws ClassCastException for any other root type.
      return new FullScreenShareActivityBinding((FrameLayout) rootView, statusBar, shareImgLayout,
          roleCardImg, shareContentView, gridviewShare);
    }
    // getResourceName turns the int id into its readable "package:type/name" form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
