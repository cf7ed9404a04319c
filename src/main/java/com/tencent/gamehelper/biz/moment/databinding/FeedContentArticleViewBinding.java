/*
 * Binds the article form of a feed item: a header with cover and badge, a body with title and
 * circle label, a content area with two expandable texts, and a footer. inflate puts the
 * MomentIdRes.feedContentArticleView layout straight into parent and binds against parent, so the
 * caller's container is the root. bind resolves eleven ids in a fixed order and returns only when
 * all are present; otherwise it throws naming the first one absent.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.section.CiecleLabelSimpView;
import com.tencent.gamehelper.view.ExpandableTextView;

public final class FeedContentArticleViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CiecleLabelSimpView circleLabel;

  @NonNull
  public final RelativeLayout summaryContainer;

  @NonNull
  public final ExpandableTextView contentText;

  @NonNull
  public final ExpandableTextView summaryText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RelativeLayout footerContainer;

  private FeedContentArticleViewBinding(@NonNull View rootView,
      @NonNull RelativeLayout headerContainer, @NonNull ImageView coverImage,
      @NonNull LinearLayout bodyLayout, @NonNull ImageView badgeImage, @NonNull TextView titleText,
      @NonNull CiecleLabelSimpView circleLabel, @NonNull RelativeLayout summaryContainer,
      @NonNull ExpandableTextView contentText, @NonNull ExpandableTextView summaryText,
      @NonNull TextView footerText, @NonNull RelativeLayout footerContainer) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.coverImage = coverImage;
    this.bodyLayout = bodyLayout;
    this.badgeImage = badgeImage;
    this.titleText = titleText;
    this.circleLabel = circleLabel;
    this.summaryContainer = summaryContainer;
    this.contentText = contentText;
    this.summaryText = summaryText;
    this.footerText = footerText;
    this.footerContainer = footerContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedContentArticleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check, since @NonNull does not stop a null from reaching here at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(MomentIdRes.feedContentArticleView, parent);
    // Lookups search all of parent's children, so views already in parent with matching ids could
    // be found instead of the new ones.
    return bind(parent);
  }

  @NonNull
  public static FeedContentArticleViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = MomentResIds.articleHeaderContainer;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = MomentResIds.articleCoverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = MomentResIds.articleBodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = MomentResIds.articleBadgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = MomentResIds.articleTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The four content ids from here on are shared with FeedContentVideoViewBinding but bound
      // under other names. contentContainer is summaryContainer here and videoContainer there;
      // contentMainText is contentText here and titleText there; contentSecondaryText is
      // summaryText here and contentText there.
      id = MomentResIds.contentCircleLabel;
      CiecleLabelSimpView circleLabel = ViewBindings.findChildViewById(rootView, id);
      if (circleLabel == null) {
        break missingId;
      }

      id = MomentResIds.contentContainer;
      RelativeLayout summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      // Two fields of the same ExpandableTextView type come from different ids, so swapping the
      // ids would still compile and would silently exchange the views.
      id = MomentResIds.contentMainText;
      ExpandableTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = MomentResIds.contentSecondaryText;
      ExpandableTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = MomentResIds.articleFooterText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = MomentResIds.articleFooterContainer;
      RelativeLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      // rootView needs no cast because the field is typed View, so any parent type is accepted.
      return new FeedContentArticleViewBinding(rootView, headerContainer, coverImage, bodyLayout,
          badgeImage, titleText, circleLabel, summaryContainer, contentText, summaryText,
          footerText, footerContainer);
    }
    // For example, if the footer text is absent but everything before it exists, id still holds
    // articleFooterText and the message names that resource; the footer container is never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
