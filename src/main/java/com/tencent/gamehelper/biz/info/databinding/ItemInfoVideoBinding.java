/*
 * Holds typed references to the eighteen child views of a video info item: top and bottom frames,
 * paired SVG and skin images for a badge and an icon, four RelativeLayout item slots, and text
 * views for title, subtitle, duration, count, likes, comments, shares and author. bind resolves
 * each child by its own id in that fixed order, then casts rootView to LinearLayout for the root.
 * Construction takes all nineteen views positionally, so the argument order in the return
 * statement must match the constructor parameters exactly; swapping two TextViews would still
 * compile and would bind the wrong text.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meg7.widget.SvgImageView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.skin.SkinImageView;

public final class ItemInfoVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FrameLayout topFrame;

  @NonNull
  public final FrameLayout bottomFrame;

  /**
   * Both badge views and both icon views are required. Each has its own id, and a layout lacking
   * either variant fails binding.
   */
  @NonNull
  public final SvgImageView badgeSvg;

  @NonNull
  public final SkinImageView badgeImage;

  @NonNull
  public final SvgImageView iconSvg;

  @NonNull
  public final SkinImageView iconImage;

  @NonNull
  public final RelativeLayout itemOne;

  @NonNull
  public final RelativeLayout itemTwo;

  @NonNull
  public final RelativeLayout itemThree;

  @NonNull
  public final RelativeLayout itemFour;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView likeText;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final TextView authorText;

  private ItemInfoVideoBinding(@NonNull LinearLayout root, @NonNull FrameLayout topFrame,
      @NonNull FrameLayout bottomFrame, @NonNull SvgImageView badgeSvg,
      @NonNull SkinImageView badgeImage, @NonNull SvgImageView iconSvg,
      @NonNull SkinImageView iconImage, @NonNull RelativeLayout itemOne,
      @NonNull RelativeLayout itemTwo, @NonNull RelativeLayout itemThree,
      @NonNull RelativeLayout itemFour, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView durationText, @NonNull TextView countText,
      @NonNull TextView likeText, @NonNull TextView commentText, @NonNull TextView shareText,
      @NonNull TextView authorText) {
    this.root = root;
    this.topFrame = topFrame;
    this.bottomFrame = bottomFrame;
    this.badgeSvg = badgeSvg;
    this.badgeImage = badgeImage;
    this.iconSvg = iconSvg;
    this.iconImage = iconImage;
    this.itemOne = itemOne;
    this.itemTwo = itemTwo;
    this.itemThree = itemThree;
    this.itemFour = itemFour;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
    this.countText = countText;
    this.likeText = likeText;
    this.commentText = commentText;
    this.shareText = shareText;
    this.authorText = authorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Children are searched only below rootView, never on rootView itself. A rootView that is not a
   * ViewGroup yields null for every id and fails at top_frame.
   */
  @NonNull
  public static ItemInfoVideoBinding bind(@NonNull View rootView) {
    int id;
    // Eighteen lookups share this single exit. For example, a layout missing only video_share
    // passes the first sixteen lookups and breaks with id set to video_share, so the message names
    // that id and video_author is never searched.
    missingId: {
      id = BizInfoResourceIds.top_frame;
      FrameLayout topFrame = ViewBindings.findChildViewById(rootView, id);
      if (topFrame == null) {
        break missingId;
      }

      id = BizInfoResourceIds.bottom_frame;
      FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

      id = BizInfoResourceIds.badge_svg;
      SvgImageView badgeSvg = ViewBindings.findChildViewById(rootView, id);
      if (badgeSvg == null) {
        break missingId;
      }

      id = BizInfoResourceIds.badge_image;
      SkinImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = BizInfoResourceIds.icon_svg;
      SvgImageView iconSvg = ViewBindings.findChildViewById(rootView, id);
      if (iconSvg == null) {
        break missingId;
      }

      id = BizInfoResourceIds.icon_image;
      SkinImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Slot lookups go from one to four, so when several slots are missing, the message names the
      // lowest-numbered one.
      id = BizInfoResourceIds.video_item_one;
      RelativeLayout itemOne = ViewBindings.findChildViewById(rootView, id);
      if (itemOne == null) {
        break missingId;
      }

      id = BizInfoResourceIds.video_item_two;
      RelativeLayout itemTwo = ViewBindings.findChildViewById(rootView, id);
      if (itemTwo == null) {
        break missingId;
      }

      id = BizInfoResourceIds.video_item_three;
      RelativeLayout itemThree = ViewBindings.findChildViewById(rootView, id);
      if (itemThree == null) {
        break missingId;
      }

      id = BizInfoResourceIds.video_item_four;
      RelativeLayout itemFour = ViewBindings.findChildViewById(rootView, id);
      if (itemFour == null) {
        break missingId;
      }

      // The title here uses video_title rather than the shared title_text id, so this item's text
      // views do not depend on the title_frame and title_text ids used by the other bindings.
      id = BizInfoResourceIds.video_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.video_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.video_duration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.video_count;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.video_like;
      TextView likeText = ViewBindings.findChildViewById(rootView, id);
      if (likeText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.video_comment;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.video_share;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.video_author;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      // The cast to LinearLayout comes last, after every child was found, so a wrong root type
      // surfaces as ClassCastException only for an otherwise complete layout.
      return new ItemInfoVideoBinding((LinearLayout) rootView, topFrame, bottomFrame, badgeSvg,
          badgeImage, iconSvg, iconImage, itemOne, itemTwo, itemThree, itemFour, titleText,
          subtitleText, durationText, countText, likeText, commentText, shareText, authorText);
    }
    // getResourceName converts the id kept from the failed step into its package-qualified name
    // for the message. The thrown NullPointerException leaves no partially built binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
