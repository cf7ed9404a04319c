/*
 * Holds typed references to the fourteen views of a small video bar layout, which mixes skinned
 * widgets with a plain divider View. bind walks the child ids in a fixed order, and each
 * successful lookup gates the next. The first null sends control to code that resolves the id's
 * name and throws. inflate attaches the layout to a given parent and returns bind(parent), so the
 * parent serves as the root. The fields are final and public, and the root is exposed only through
 * getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.VideoLayoutResources;
import com.tencent.skin.SkinCheckBox;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinSeekBar;

public final class SmallVideoBarLayoutBinding implements ViewBinding {
  /**
   * Set to the argument of bind; through inflate that is the parent the layout was added to.
   */
  @NonNull
  private final View rootView;

  /**
   * Comes from VideoIdResources.backButton.
   */
  @NonNull
  public final SkinImageView iconImage;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final SkinCheckBox checkBox;

  /**
   * actionButton is read from speedButton and shareImage from playPauseButton.
   */
  @NonNull
  public final Button actionButton;

  @NonNull
  public final SkinImageView shareImage;

  @NonNull
  public final LinearLayout centerContainer;

  @NonNull
  public final RelativeLayout progressContainer;

  /**
   * Populated from the stateImage id, the same id SimpleLiveUicontrollerLayoutBinding reads into
   * playButton.
   */
  @NonNull
  public final SkinImageView muteImage;

  @NonNull
  public final RelativeLayout controlContainer;

  @NonNull
  public final SkinSeekBar seekBar;

  /**
   * Bound to progressLabelText; totalTimeText below is bound to titleText, and no timeText or
   * durationText id is read here.
   */
  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView totalTimeText;

  /**
   * Typed as plain View, so any widget with dividerLine's id passes, and only its absence can
   * fail.
   */
  @NonNull
  public final View divider;

  /**
   * All fourteen parameters have already passed bind's null checks, so each field holds a found
   * view.
   */
  private SmallVideoBarLayoutBinding(@NonNull View rootView, @NonNull SkinImageView iconImage,
      @NonNull LinearLayout leftContainer, @NonNull SkinCheckBox checkBox,
      @NonNull Button actionButton, @NonNull SkinImageView shareImage,
      @NonNull LinearLayout centerContainer, @NonNull RelativeLayout progressContainer,
      @NonNull SkinImageView muteImage, @NonNull RelativeLayout controlContainer,
      @NonNull SkinSeekBar seekBar, @NonNull TextView currentTimeText,
      @NonNull TextView totalTimeText, @NonNull View divider) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.leftContainer = leftContainer;
    this.checkBox = checkBox;
    this.actionButton = actionButton;
    this.shareImage = shareImage;
    this.centerContainer = centerContainer;
    this.progressContainer = progressContainer;
    this.muteImage = muteImage;
    this.controlContainer = controlContainer;
    this.seekBar = seekBar;
    this.currentTimeText = currentTimeText;
    this.totalTimeText = totalTimeText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order listed, and each depends on the previous one having succeeded before
   * it is attempted.
   */
  @NonNull
  public static SmallVideoBarLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id.
    int id;
    // Breaking out of this label is the only route to the exception; the return inside is the only
    // way to finish normally.
    missingId: {
      id = VideoIdResources.backButton;
      SkinImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = VideoIdResources.bottomBarLayout;
      LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = VideoIdResources.fullScreenCheckBox;
      SkinCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = VideoIdResources.speedButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = VideoIdResources.playPauseButton;
      SkinImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = VideoIdResources.mainContainer;
      LinearLayout centerContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerContainer == null) {
        break missingId;
      }

      id = VideoIdResources.subContainer;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // If stateImage is absent, the message names stateImage, because id was reassigned just
      // before this lookup.
      id = VideoIdResources.stateImage;
      SkinImageView muteImage = ViewBindings.findChildViewById(rootView, id);
      if (muteImage == null) {
        break missingId;
      }

      id = VideoIdResources.controlsContainer;
      RelativeLayout controlContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlContainer == null) {
        break missingId;
      }

      id = VideoIdResources.progressSeekBar;
      SkinSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The cast to TextView happens on assignment, so progressLabelText must be a TextView or
      // subclass in this layout.
      id = VideoIdResources.progressLabelText;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = VideoIdResources.titleText;
      TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      // The final lookup; only when the divider is also found does the constructor run.
      id = VideoIdResources.dividerLine;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The fourteen views go to the constructor in declaration order; swapping two arguments of
      // the same type would compile and silently misbind.
      return new SmallVideoBarLayoutBinding(rootView, iconImage, leftContainer, checkBox,
          actionButton, shareImage, centerContainer, progressContainer, muteImage,
          controlContainer, seekBar, currentTimeText, totalTimeText, divider);
    }
    // Turns the failing id into its full resource name for the message, for example the
    // dividerLine entry when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Adds smallVideoBarLayout's views under parent and binds them through parent.
   */
  @NonNull
  public static SmallVideoBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A runtime null guard, because @NonNull is not enforced when the code runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(VideoLayoutResources.smallVideoBarLayout, parent);
    // The views are already attached to parent before bind runs, so a failure here leaves them in
    // place.
    return bind(parent);
  }
}
