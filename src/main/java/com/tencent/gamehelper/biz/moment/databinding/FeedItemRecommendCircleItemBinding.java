/*
 * Binds one recommended-circle card: a LinearLayout root holding an AsyncImageView avatar, name,
 * info, tag and three title TextViews, plus content, left and right LinearLayouts. inflate builds
 * the card from MomentIdRes.layoutRecommendCircleItem and passes the result to bind. bind is also
 * usable on its own with an already inflated view. It resolves all ten children up front and
 * throws on the first one missing, so callers can use every field without null checks.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.bible.ui.widget.image.AsyncImageView;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class FeedItemRecommendCircleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AsyncImageView avatarView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView infoView;

  @NonNull
  public final TextView tagView;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView leftTitleView;

  @NonNull
  public final TextView rightTitleView;

  @NonNull
  public final TextView bottomTitleView;

  private FeedItemRecommendCircleItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull AsyncImageView avatarView,
      @NonNull TextView nameView, @NonNull TextView infoView, @NonNull TextView tagView,
      @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout,
      @NonNull TextView leftTitleView, @NonNull TextView rightTitleView,
      @NonNull TextView bottomTitleView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.infoView = infoView;
    this.tagView = tagView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.leftTitleView = leftTitleView;
    this.rightTitleView = rightTitleView;
    this.bottomTitleView = bottomTitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedItemRecommendCircleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; the view is added to it on the next step only when
    // attachToParent is true, and a null parent is then required not to happen.
    View root = inflater.inflate(MomentIdRes.layoutRecommendCircleItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedItemRecommendCircleItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds its resource id.
    int id;
    missingId: {
      // Lookups go through ViewBindings.findChildViewById, which searches the views below rootView
      // rather than rootView itself.
      id = MomentResIds.circleContent;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = MomentResIds.avatar;
      AsyncImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = MomentResIds.circleName;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = MomentResIds.circleInfo;
      TextView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = MomentResIds.tagText;
      TextView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      // Lookups run in field order, so the exception names the first absent id. For example, if
      // contentLayout and avatar are found but circleName is missing, id holds
      // MomentResIds.circleName and no later id is checked.
      id = MomentResIds.leftLayout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = MomentResIds.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = MomentResIds.leftTitle;
      TextView leftTitleView = ViewBindings.findChildViewById(rootView, id);
      if (leftTitleView == null) {
        break missingId;
      }

      id = MomentResIds.rightTitle;
      TextView rightTitleView = ViewBindings.findChildViewById(rootView, id);
      if (rightTitleView == null) {
        break missingId;
      }

      id = MomentResIds.bottomTitle;
      TextView bottomTitleView = ViewBindings.findChildViewById(rootView, id);
      if (bottomTitleView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException after every
      // child lookup has already succeeded.
      return new FeedItemRecommendCircleItemBinding((LinearLayout) rootView, contentLayout,
          avatarView, nameView, infoView, tagView, leftLayout, rightLayout, leftTitleView,
          rightTitleView, bottomTitleView);
    }
    // getResourceName turns the int id into its package:type/entry form for the message; an id the
    // resources do not know makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
