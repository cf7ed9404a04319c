/*
 * Holds typed references to the views of the normal info list item: a cover frame, GIF and rounded
 * images, a divider, text fields for name, title_text, count, comments and likes, a skin icon and
 * the footer. bind looks up twelve children of the given root in a fixed order and constructs the
 * binding only when all are present; otherwise it throws, naming the first id that was not found.
 * The root is kept as a plain View without a cast, so any View passed in is accepted as root.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.skin.SkinImageView;

import pl.droidsonroids.gif.GifImageView;

public final class ItemInfoNormalBinding implements ViewBinding {
  /**
   * Stored uncast, so getRoot returns exactly the view bind received, and callers needing a layout
   * type must cast it themselves.
   */
  @NonNull
  private final View root;

  @NonNull
  public final FrameLayout coverFrame;

  @NonNull
  public final GifImageView gifImage;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final FrameLayout badgeFrame;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView likeText;

  @NonNull
  public final SkinImageView iconImage;

  @NonNull
  public final RelativeLayout footer;

  private ItemInfoNormalBinding(@NonNull View root, @NonNull FrameLayout coverFrame,
      @NonNull GifImageView gifImage, @NonNull RoundedImageView avatar, @NonNull View divider,
      @NonNull TextView nameText, @NonNull FrameLayout badgeFrame, @NonNull TextView timeText,
      @NonNull TextView countText, @NonNull TextView commentText, @NonNull TextView likeText,
      @NonNull SkinImageView iconImage, @NonNull RelativeLayout footer) {
    this.root = root;
    this.coverFrame = coverFrame;
    this.gifImage = gifImage;
    this.avatar = avatar;
    this.divider = divider;
    this.nameText = nameText;
    this.badgeFrame = badgeFrame;
    this.timeText = timeText;
    this.countText = countText;
    this.commentText = commentText;
    this.likeText = likeText;
    this.iconImage = iconImage;
    this.footer = footer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ItemInfoNormalBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, and a null result breaks out of this block to the
    // exception. ViewBindings.findChildViewById searches only below rootView, so a rootView that
    // is not a ViewGroup fails the first step and the message names cover_frame.
    missingId: {
      id = BizInfoResourceIds.cover_frame;
      FrameLayout coverFrame = ViewBindings.findChildViewById(rootView, id);
      if (coverFrame == null) {
        break missingId;
      }

      id = BizInfoResourceIds.gif_image;
      GifImageView gifImage = ViewBindings.findChildViewById(rootView, id);
      if (gifImage == null) {
        break missingId;
      }

      // The cover_image id is bound to the avatar field. The generic lookup result is cast to
      // RoundedImageView at this assignment, so a view of another class under this id throws
      // ClassCastException instead of the missing-view error.
      id = BizInfoResourceIds.cover_image;
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = BizInfoResourceIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = BizInfoResourceIds.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // title_frame and title_text are ids shared with other item bindings in this package, so
      // renaming either in the layout resources affects all of them at once.
      id = BizInfoResourceIds.title_frame;
      FrameLayout badgeFrame = ViewBindings.findChildViewById(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = BizInfoResourceIds.title_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.comment_text;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.like_text;
      TextView likeText = ViewBindings.findChildViewById(rootView, id);
      if (likeText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.skin_image;
      SkinImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = BizInfoResourceIds.normal_footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      return new ItemInfoNormalBinding(rootView, coverFrame, gifImage, avatar, divider, nameText,
          badgeFrame, timeText, countText, commentText, likeText, iconImage, footer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message, and the method throws NullPointerException rather than returning a partial
    // binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
