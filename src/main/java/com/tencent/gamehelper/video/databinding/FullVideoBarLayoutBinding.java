/*
 * Caches typed references to the views of the full-screen video bar layout: playback controls, the
 * seek bar, the speed and full-screen toggles, and the shared controller panels. inflate attaches
 * the layout to a required parent and binds against that parent. bind resolves fourteen required
 * ids in order and throws on the first missing one. The fields are final and are set once by the
 * private constructor.
 */
package com.tencent.gamehelper.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.VideoLayoutResources;
import com.tencent.skin.SkinCheckBox;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinSeekBar;
import com.tencent.skin.SkinTextView;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import com.tencent.gamehelper.R;

public final class FullVideoBarLayoutBinding implements ViewBinding {
  /**
   * Set from bind's argument. After inflate it is the caller's parent ViewGroup, not the inflated
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SkinImageView backButton;

  @NonNull
  public final LinearLayout bottomBarLayout;

  @NonNull
  public final SkinCheckBox fullScreenCheckBox;

  @NonNull
  public final RelativeLayout controllerLayout;

  @NonNull
  public final Button speedButton;

  @NonNull
  public final SkinImageView playPauseButton;

  /**
   * The live controller binding resolves this same panelLayout id to a RelativeLayout; this layout
   * must put a LinearLayout under it instead.
   */
  @NonNull
  public final LinearLayout panelLayout;

  @NonNull
  public final RelativeLayout seekPanelLayout;

  @NonNull
  public final SkinImageView nextButton;

  @NonNull
  public final SkinTextView durationText;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final RelativeLayout gestureLayout;

  @NonNull
  public final SkinSeekBar progressSeekBar;

  @NonNull
  public final TextView progressLabelText;

  /**
   * Reached only from bind, once every lookup has returned a non-null view.
   */

  public final TextView timeText;

  public final ImageView playButton;

  public final ImageView replayButton;

  public final CheckBox playCheckBox;

  public final TextView qualityButton;

  public final SeekBar seekBar;

  public final LinearLayout sourceContainer;

  public final TextView titleText;

  private FullVideoBarLayoutBinding(@NonNull View rootView, @NonNull SkinImageView backButton,
      @NonNull LinearLayout bottomBarLayout, @NonNull SkinCheckBox fullScreenCheckBox,
      @NonNull RelativeLayout controllerLayout, @NonNull Button speedButton,
      @NonNull SkinImageView playPauseButton, @NonNull LinearLayout panelLayout,
      @NonNull RelativeLayout seekPanelLayout, @NonNull SkinImageView nextButton,
      @NonNull SkinTextView durationText, @NonNull TextView currentTimeText,
      @NonNull RelativeLayout gestureLayout, @NonNull SkinSeekBar progressSeekBar,
      @NonNull TextView progressLabelText, TextView timeText, ImageView playButton, ImageView replayButton, CheckBox playCheckBox, TextView qualityButton, SeekBar seekBar, LinearLayout sourceContainer, TextView titleText) {
    this.timeText = timeText;
    this.playButton = playButton;
    this.replayButton = replayButton;
    this.playCheckBox = playCheckBox;
    this.qualityButton = qualityButton;
    this.seekBar = seekBar;
    this.sourceContainer = sourceContainer;
    this.titleText = titleText;
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomBarLayout = bottomBarLayout;
    this.fullScreenCheckBox = fullScreenCheckBox;
    this.controllerLayout = controllerLayout;
    this.speedButton = speedButton;
    this.playPauseButton = playPauseButton;
    this.panelLayout = panelLayout;
    this.seekPanelLayout = seekPanelLayout;
    this.nextButton = nextButton;
    this.durationText = durationText;
    this.currentTimeText = currentTimeText;
    this.gestureLayout = gestureLayout;
    this.progressSeekBar = progressSeekBar;
    this.progressLabelText = progressLabelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FullVideoBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The parent is required because LayoutInflater.inflate with a non-null root attaches the
    // views to it. bind then searches the parent, so the returned binding's getRoot is the parent
    // itself.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    int root = VideoLayoutResources.fullVideoBarLayout;
    inflater.inflate(root, parent);
    return bind(parent);
  }

  /**
   * Returns a binding only when all fourteen ids resolve under rootView. Each result is cast to
   * the declared local type, so a wrong widget class under a correct id throws ClassCastException.
   */
  @NonNull
  public static FullVideoBarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves the first missing id for the error
    // message. Views checked after that one are never looked up.
    missingId: {
      id = VideoIdResources.backButton;
      SkinImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = VideoIdResources.bottomBarLayout;
      LinearLayout bottomBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarLayout == null) {
        break missingId;
      }

      id = VideoIdResources.fullScreenCheckBox;
      SkinCheckBox fullScreenCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenCheckBox == null) {
        break missingId;
      }

      id = VideoIdResources.controllerLayout;
      RelativeLayout controllerLayout = ViewBindings.findChildViewById(rootView, id);
      if (controllerLayout == null) {
        break missingId;
      }

      id = VideoIdResources.speedButton;
      Button speedButton = ViewBindings.findChildViewById(rootView, id);
      if (speedButton == null) {
        break missingId;
      }

      id = VideoIdResources.playPauseButton;
      SkinImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = VideoIdResources.panelLayout;
      LinearLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = VideoIdResources.seekPanelLayout;
      RelativeLayout seekPanelLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekPanelLayout == null) {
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

      id = VideoIdResources.progressSeekBar;
      SkinSeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = VideoIdResources.progressLabelText;
      TextView progressLabelText = ViewBindings.findChildViewById(rootView, id);
      if (progressLabelText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.replay_button;
      ImageView replayButton = ViewBindings.findChildViewById(rootView, id);
      if (replayButton == null) {
        break missingId;
      }

      id = R.id.play_check_box;
      CheckBox playCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (playCheckBox == null) {
        break missingId;
      }

      id = VideoIdResources.durationText;
      TextView qualityButton = ViewBindings.findChildViewById(rootView, id);
      if (qualityButton == null) {
        break missingId;
      }

      id = VideoIdResources.progressSeekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.source_container;
      LinearLayout sourceContainer = ViewBindings.findChildViewById(rootView, id);
      if (sourceContainer == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      return new FullVideoBarLayoutBinding(rootView, backButton, bottomBarLayout,
          fullScreenCheckBox, controllerLayout, speedButton, playPauseButton, panelLayout,
          seekPanelLayout, nextButton, durationText, currentTimeText, gestureLayout,
          progressSeekBar, progressLabelText, timeText, playButton, replayButton, playCheckBox, qualityButton, seekBar, sourceContainer, titleText);
    }
    // Converts the id to its resource name for the message; a missing progressSeekBar, for
    // example, reports that view's name. If the id is not a known resource,
    // Resources.NotFoundException is thrown instead of this NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
