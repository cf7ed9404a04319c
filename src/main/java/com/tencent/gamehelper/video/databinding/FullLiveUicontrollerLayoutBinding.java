/*
 * Holds typed references to the views of the full-screen live controller layout, so callers avoid
 * repeated lookups. inflate adds the layout to a required parent and then binds against that
 * parent. bind walks the required ids in a fixed order and fails on the first one it cannot find.
 * Every field is assigned once in the private constructor and never changes afterwards.
 */
package com.tencent.gamehelper.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.VideoLayoutResources;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinTextView;

import master.flame.danmaku.ui.widget.DanmakuView;
import android.widget.ImageView;
import com.tencent.gamehelper.R;

public final class FullLiveUicontrollerLayoutBinding implements ViewBinding {
  /**
   * The view that bind searched. After inflate this is the parent passed in, not the inflated
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SkinImageView backButton;

  @NonNull
  public final RelativeLayout controllerLayout;

  @NonNull
  public final DanmakuView danmakuView;

  @NonNull
  public final RelativeLayout panelLayout;

  @NonNull
  public final RelativeLayout seekPanelLayout;

  @NonNull
  public final SkinImageView liveIconView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SkinTextView timeText;

  @NonNull
  public final SkinImageView nextButton;

  @NonNull
  public final SkinTextView durationText;

  @NonNull
  public final SkinImageView volumeButton;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final RelativeLayout gestureLayout;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field holds null.
   */

  public final ImageView c;

  public final ImageView f;

  public final ImageView m;

  public final ImageView o;

  public final TextView onlineText;

  public final ImageView shareButton;

  private FullLiveUicontrollerLayoutBinding(@NonNull View rootView,
      @NonNull SkinImageView backButton, @NonNull RelativeLayout controllerLayout,
      @NonNull DanmakuView danmakuView, @NonNull RelativeLayout panelLayout,
      @NonNull RelativeLayout seekPanelLayout, @NonNull SkinImageView liveIconView,
      @NonNull TextView titleText, @NonNull SkinTextView timeText, @NonNull SkinImageView nextButton,
      @NonNull SkinTextView durationText, @NonNull SkinImageView volumeButton,
      @NonNull TextView currentTimeText, @NonNull RelativeLayout gestureLayout, ImageView c, ImageView f, ImageView m, ImageView o, TextView onlineText, ImageView shareButton) {
    this.c = c;
    this.f = f;
    this.m = m;
    this.o = o;
    this.onlineText = onlineText;
    this.shareButton = shareButton;
    this.rootView = rootView;
    this.backButton = backButton;
    this.controllerLayout = controllerLayout;
    this.danmakuView = danmakuView;
    this.panelLayout = panelLayout;
    this.seekPanelLayout = seekPanelLayout;
    this.liveIconView = liveIconView;
    this.titleText = titleText;
    this.timeText = timeText;
    this.nextButton = nextButton;
    this.durationText = durationText;
    this.volumeButton = volumeButton;
    this.currentTimeText = currentTimeText;
    this.gestureLayout = gestureLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * LayoutInflater.inflate with a non-null parent attaches the new views to it. That is why the
   * binding's root is the parent, and why a null parent is rejected up front.
   */
  @NonNull
  public static FullLiveUicontrollerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    int root = VideoLayoutResources.fullLiveLayout;
    inflater.inflate(root, parent);
    // The lookups run over the whole parent, so views already inside it take part in the search
    // too.
    return bind(parent);
  }

  /**
   * Looks up each required view by its VideoIdResources id and returns a binding only when all
   * thirteen are found. Each lookup's result type is inferred from the local variable, so a view
   * with the right id but another class fails with ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public static FullLiveUicontrollerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this block leaves it holding the first id
    // that was not found. The checks run in this order, and a later missing view is not reported.
    missingId: {
      id = VideoIdResources.backButton;
      SkinImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = VideoIdResources.controllerLayout;
      RelativeLayout controllerLayout = ViewBindings.findChildViewById(rootView, id);
      if (controllerLayout == null) {
        break missingId;
      }

      id = VideoIdResources.danmakuView;
      DanmakuView danmakuView = ViewBindings.findChildViewById(rootView, id);
      if (danmakuView == null) {
        break missingId;
      }

      id = VideoIdResources.panelLayout;
      RelativeLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = VideoIdResources.seekPanelLayout;
      RelativeLayout seekPanelLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekPanelLayout == null) {
        break missingId;
      }

      id = VideoIdResources.liveIconView;
      SkinImageView liveIconView = ViewBindings.findChildViewById(rootView, id);
      if (liveIconView == null) {
        break missingId;
      }

      id = VideoIdResources.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = VideoIdResources.timeText;
      SkinTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = VideoIdResources.nextButton;
      SkinImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = VideoIdResources.durationText;
      SkinTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = VideoIdResources.volumeButton;
      SkinImageView volumeButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeButton == null) {
        break missingId;
      }

      id = VideoIdResources.currentTimeText;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = VideoIdResources.gestureLayout;
      RelativeLayout gestureLayout = ViewBindings.findChildViewById(rootView, id);
      if (gestureLayout == null) {
        break missingId;
      }

      id = R.id.full_live_button_c;
      ImageView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.full_live_button_f;
      ImageView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.full_live_button_m;
      ImageView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.full_live_button_o;
      ImageView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.full_live_online_text;
      TextView onlineText = ViewBindings.findChildViewById(rootView, id);
      if (onlineText == null) {
        break missingId;
      }

      id = R.id.full_live_share_button;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }
      return new FullLiveUicontrollerLayoutBinding(rootView, backButton, controllerLayout,
          danmakuView, panelLayout, seekPanelLayout, liveIconView, titleText, timeText, nextButton,
          durationText, volumeButton, currentTimeText, gestureLayout, c, f, m, o, onlineText, shareButton);
    }
    // getResourceName turns the id into its resource name for the message; a missing
    // gestureLayout, for example, reports that view's name. An id unknown to the resources makes
    // this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
