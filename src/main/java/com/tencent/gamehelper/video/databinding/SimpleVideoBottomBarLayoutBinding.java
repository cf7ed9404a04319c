/*
 * Binds the thirteen child views of a video bottom-bar layout to typed final fields. inflate adds
 * the layout to a caller's parent and then delegates to bind. bind resolves each child id in order
 * and stops at the first one that is absent, reporting its resource name in a
 * NullPointerException. A caller that already has the view tree can skip inflate and call bind on
 * its root. All fields are set once in the private constructor and cannot be replaced.
 */
package com.tencent.gamehelper.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public final class SimpleVideoBottomBarLayoutBinding implements ViewBinding {
  /**
   * The view bind searched. After inflate it is the caller's parent, so getRoot hands back that
   * same parent.
   */
  @NonNull
  private final View rootView;

  /**
   * Resolved from VideoIdResources.backButton, as the first lookup in bind.
   */
  @NonNull
  public final SkinImageView iconImage;

  @NonNull
  public final LinearLayout leftContainer;

  /**
   * checkBox comes from fullScreenCheckBox and actionButton from speedButton; the field names do
   * not follow the ids.
   */
  @NonNull
  public final SkinCheckBox checkBox;

  @NonNull
  public final Button actionButton;

  /**
   * Filled from the playPauseButton id.
   */
  @NonNull
  public final SkinImageView shareImage;

  /**
   * Taken from the thumbImage id as a plain ImageView, so unlike the Skin views beside it, any
   * ImageView subclass in the layout satisfies the cast.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final RelativeLayout controlContainer;

  @NonNull
  public final SkinSeekBar seekBar;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView totalTimeText;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this, once all thirteen children have been found.
   */
  private SimpleVideoBottomBarLayoutBinding(@NonNull View rootView,
      @NonNull SkinImageView iconImage, @NonNull LinearLayout leftContainer,
      @NonNull SkinCheckBox checkBox, @NonNull Button actionButton,
      @NonNull SkinImageView shareImage, @NonNull ImageView imageView,
      @NonNull LinearLayout rightContainer, @NonNull RelativeLayout progressContainer,
      @NonNull RelativeLayout controlContainer, @NonNull SkinSeekBar seekBar,
      @NonNull TextView currentTimeText, @NonNull TextView totalTimeText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.leftContainer = leftContainer;
    this.checkBox = checkBox;
    this.actionButton = actionButton;
    this.shareImage = shareImage;
    this.imageView = imageView;
    this.rightContainer = rightContainer;
    this.progressContainer = progressContainer;
    this.controlContainer = controlContainer;
    this.seekBar = seekBar;
    this.currentTimeText = currentTimeText;
    this.totalTimeText = totalTimeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Returns a fully populated binding or throws; a partly filled binding is never returned.
   */
  @NonNull
  public static SimpleVideoBottomBarLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id.
    int id;
    // Every failed lookup breaks here with id still set to the value that failed, and the name
    // lookup after the block reads it.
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

      id = VideoIdResources.thumbImage;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Here mainContainer must be a LinearLayout, while SimpleLiveUicontrollerLayoutBinding casts
      // the same id to RelativeLayout. Each layout decides the type, and the cast must match it.
      id = VideoIdResources.mainContainer;
      LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = VideoIdResources.subContainer;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = VideoIdResources.controlsContainer;
      RelativeLayout controlContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlContainer == null) {
        break missingId;
      }

      // SkinSeekBar is cast the same way, so a stock SeekBar under this id would fail the cast
      // instead of the null check.
      id = VideoIdResources.progressSeekBar;
      SkinSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = VideoIdResources.currentTimeText;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = VideoIdResources.totalTimeText;
      TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      // The last check. If titleText alone is missing, the exception names titleText even though
      // twelve lookups succeeded.
      id = VideoIdResources.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order, since several parameters
      // share a type and a swap would still compile.
      return new SimpleVideoBottomBarLayoutBinding(rootView, iconImage, leftContainer, checkBox,
          actionButton, shareImage, imageView, rightContainer, progressContainer, controlContainer,
          seekBar, currentTimeText, totalTimeText, titleText);
    }
    // Runs only after a break, when id holds the first id that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Attaches the layout to parent, then binds from parent, so the returned binding's root is the
   * caller's own view.
   */
  @NonNull
  public static SimpleVideoBottomBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null.
    inflater.inflate(VideoLayoutResources.simpleVideoBottomBarLayout, parent);
    // Any missing child surfaces here as bind's NullPointerException, after the views have already
    // been added to parent.
    return bind(parent);
  }
}
