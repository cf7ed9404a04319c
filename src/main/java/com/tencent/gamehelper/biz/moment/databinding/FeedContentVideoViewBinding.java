/*
 * Binds the video form of a feed item: circle label, container, cover, play icon, player, title
 * and content texts, author and footer texts, footer container and a divider. inflate places the
 * MomentIdRes.feedContentVideoView layout straight into parent and binds against parent, so the
 * root is the caller's container. bind resolves eleven ids in order, returns a binding only when
 * all exist, and otherwise throws with the resource name of the first missing id.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.section.CiecleLabelSimpView;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.ExpandableTextView;

public final class FeedContentVideoViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CiecleLabelSimpView circleLabel;

  @NonNull
  public final RelativeLayout videoContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ExpandableTextView titleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final ExpandableTextView contentText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RelativeLayout footerContainer;

  /**
   * Typed as plain View, so any kind of view may carry videoDivider.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final PlayerView playerView;

  private FeedContentVideoViewBinding(@NonNull View rootView,
      @NonNull CiecleLabelSimpView circleLabel, @NonNull RelativeLayout videoContainer,
      @NonNull ImageView coverImage, @NonNull ExpandableTextView titleText,
      @NonNull TextView authorText, @NonNull ExpandableTextView contentText,
      @NonNull TextView footerText, @NonNull RelativeLayout footerContainer, @NonNull View divider,
      @NonNull ImageView playIcon, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.circleLabel = circleLabel;
    this.videoContainer = videoContainer;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.authorText = authorText;
    this.contentText = contentText;
    this.footerText = footerText;
    this.footerContainer = footerContainer;
    this.divider = divider;
    this.playIcon = playIcon;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedContentVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is not enforced at run time; this way a null parent is
    // reported by name here.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(MomentIdRes.feedContentVideoView, parent);
    // Every lookup then searches parent's children, so views parent already held with the same ids
    // could be returned instead of the new ones.
    return bind(parent);
  }

  @NonNull
  public static FeedContentVideoViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The first four content ids are shared with FeedContentArticleViewBinding. Here
      // contentMainText becomes titleText and contentSecondaryText becomes contentText, while the
      // article binding maps them to contentText and summaryText.
      id = MomentResIds.contentCircleLabel;
      CiecleLabelSimpView circleLabel = ViewBindings.findChildViewById(rootView, id);
      if (circleLabel == null) {
        break missingId;
      }

      id = MomentResIds.contentContainer;
      RelativeLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = MomentResIds.videoCoverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // titleText and contentText share the ExpandableTextView type, so exchanging their ids would
      // still compile and would silently swap which view each field points to.
      id = MomentResIds.contentMainText;
      ExpandableTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = MomentResIds.videoAuthorText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = MomentResIds.contentSecondaryText;
      ExpandableTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = MomentResIds.videoFooterText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = MomentResIds.videoFooterContainer;
      RelativeLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = MomentResIds.videoDivider;
      // findChildViewById is generic, so the same call returns a View here and a typed view
      // elsewhere; a type mismatch at an id shows up as ClassCastException on assignment.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = MomentResIds.videoPlayIcon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = MomentResIds.videoPlayerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new FeedContentVideoViewBinding(rootView, circleLabel, videoContainer, coverImage,
          titleText, authorText, contentText, footerText, footerContainer, divider, playIcon,
          playerView);
    }
    // For example, with everything present except the player, id ends at videoPlayerView, the last
    // check, and the message names it; the ten views already found are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
