/*
 * Maps seven views of a small video bar with a mute control onto typed fields, using AppCompat
 * widgets rather than Skin ones. bind finds each child by id in a fixed order and, on the first
 * miss, throws with that id's resource name. inflate attaches the layout to a parent and binds
 * from that parent, which getRoot then returns. The fields are assigned once in the private
 * constructor.
 */
package com.tencent.gamehelper.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.VideoLayoutResources;

public final class SmallVideoBarWithMuteLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, or the parent when built through inflate.
   */
  @NonNull
  private final View rootView;

  /**
   * Read from bottomBarLayout, which the other bindings here cast to LinearLayout for their
   * leftContainer.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button actionButton;

  /**
   * playImage comes from playIconImage, while muteImage comes from playPauseButton.
   */
  @NonNull
  public final AppCompatImageView playImage;

  @NonNull
  public final AppCompatImageView muteImage;

  /**
   * leftContainer and rightContainer are read from mainContainer and subContainer, cast here to
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout leftContainer;

  @NonNull
  public final RelativeLayout rightContainer;

  /**
   * Filled from progressLabelText and must be an AppCompatTextView, which a plain TextView in the
   * layout would not satisfy.
   */
  @NonNull
  public final AppCompatTextView titleText;

  private SmallVideoBarWithMuteLayoutBinding(@NonNull View rootView,
      @NonNull LinearLayout container, @NonNull Button actionButton,
      @NonNull AppCompatImageView playImage, @NonNull AppCompatImageView muteImage,
      @NonNull RelativeLayout leftContainer, @NonNull RelativeLayout rightContainer,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.actionButton = actionButton;
    this.playImage = playImage;
    this.muteImage = muteImage;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Returns only a binding whose seven fields are all non-null; any absent child ends in a throw
   * instead.
   */
  @NonNull
  public static SmallVideoBarWithMuteLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id.
    int id;
    missingId: {
      id = VideoIdResources.bottomBarLayout;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = VideoIdResources.speedButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // A miss at playIconImage names that id, because id is updated before each lookup.
      id = VideoIdResources.playIconImage;
      AppCompatImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = VideoIdResources.playPauseButton;
      AppCompatImageView muteImage = ViewBindings.findChildViewById(rootView, id);
      if (muteImage == null) {
        break missingId;
      }

      id = VideoIdResources.mainContainer;
      RelativeLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = VideoIdResources.subContainer;
      RelativeLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = VideoIdResources.progressLabelText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached after all seven lookups succeed; the arguments follow the constructor's parameter
      // order.
      return new SmallVideoBarWithMuteLayoutBinding(rootView, container, actionButton, playImage,
          muteImage, leftContainer, rightContainer, titleText);
    }
    // Resolves the last id that was assigned, which is the one that failed, into a readable
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Adds smallVideoBarWithMuteLayout under parent, then binds from parent.
   */
  @NonNull
  public static SmallVideoBarWithMuteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views become children of parent because a non-null root is given.
    inflater.inflate(VideoLayoutResources.smallVideoBarWithMuteLayout, parent);
    return bind(parent);
  }
}
