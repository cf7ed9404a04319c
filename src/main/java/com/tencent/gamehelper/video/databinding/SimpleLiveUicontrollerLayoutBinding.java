/*
 * Binds the views of a live-stream controller layout to typed final fields, so callers reach each
 * child without repeated lookups. A caller either inflates the layout into a parent through
 * inflate, which then calls bind on that parent, or calls bind directly on a view that already
 * holds the children. bind looks up each child by resource id in a fixed order and builds the
 * binding only when all eleven are found. Otherwise it throws, naming the first id it could not
 * find. Once built, the instance never changes.
 */
package com.tencent.gamehelper.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.VideoLayoutResources;
import com.tencent.skin.SkinImageView;

import master.flame.danmaku.ui.widget.DanmakuView;

public final class SimpleLiveUicontrollerLayoutBinding implements ViewBinding {
  /**
   * Whatever view bind was called on; after inflate this is the parent that was passed in, not a
   * separately inflated view.
   */
  @NonNull
  private final View rootView;

  /**
   * Filled from the view with id VideoIdResources.backButton; each field keeps whichever id bind
   * looks up for it, not one that matches the field's name.
   */
  @NonNull
  public final SkinImageView coverImage;

  @NonNull
  public final DanmakuView danmakuView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final SkinImageView playButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final SkinImageView muteButton;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LinearLayout controlsLayout;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private SimpleLiveUicontrollerLayoutBinding(@NonNull View rootView,
      @NonNull SkinImageView coverImage, @NonNull DanmakuView danmakuView,
      @NonNull TextView titleText, @NonNull RelativeLayout topBar,
      @NonNull RelativeLayout bottomBar, @NonNull SkinImageView playButton,
      @NonNull TextView timeText, @NonNull TextView durationText,
      @NonNull SkinImageView muteButton, @NonNull TextView countText,
      @NonNull LinearLayout controlsLayout) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.danmakuView = danmakuView;
    this.titleText = titleText;
    this.topBar = topBar;
    this.bottomBar = bottomBar;
    this.playButton = playButton;
    this.timeText = timeText;
    this.durationText = durationText;
    this.muteButton = muteButton;
    this.countText = countText;
    this.controlsLayout = controlsLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Each lookup is cast to the field's type through the generic return of findChildViewById. A
   * view with the right id but the wrong class therefore fails with a ClassCastException rather
   * than at the null check.
   */
  @NonNull
  public static SimpleLiveUicontrollerLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id.
    int id;
    // A break leaves this block, skips the constructor and falls through to the throw below. The
    // return at its end is the only normal exit.
    missingId: {
      id = VideoIdResources.backButton;
      SkinImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // The order of these lookups decides which id is reported. If both danmakuView and
      // liveTitleText are absent, only danmakuView is named.
      id = VideoIdResources.danmakuView;
      DanmakuView danmakuView = ViewBindings.findChildViewById(rootView, id);
      if (danmakuView == null) {
        break missingId;
      }

      id = VideoIdResources.liveTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // topBar and bottomBar take the mainContainer and subContainer ids, which every binding in
      // this package also reads for its own containers.
      id = VideoIdResources.mainContainer;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = VideoIdResources.subContainer;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = VideoIdResources.stateImage;
      SkinImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = VideoIdResources.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = VideoIdResources.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = VideoIdResources.muteImage;
      SkinImageView muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = VideoIdResources.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = VideoIdResources.controlsContainer;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new SimpleLiveUicontrollerLayoutBinding(rootView, coverImage, danmakuView, titleText,
          topBar, bottomBar, playButton, timeText, durationText, muteButton, countText,
          controlsLayout);
    }
    // getResourceName turns the int id into a "package:type/entry" string, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates the layout into parent instead of returning a detached view, so parent becomes both
   * the lookup root and the binding's root.
   */
  @NonNull
  public static SimpleLiveUicontrollerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Enforces the @NonNull contract at run time, since the annotation alone does not stop a
    // caller from passing null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent.
    inflater.inflate(VideoLayoutResources.simpleLiveUicontrollerLayout, parent);
    // Binding from parent rather than from the inflated result means the lookups cover all of
    // parent's children, including any it held before.
    return bind(parent);
  }
}
