/*
 * Binds one recommended-user row: a LinearLayout root holding avatar and badge RoundedImageViews
 * and name, description and action TextViews. It has no inflate method;
 * FeedItemRecommendUserBinding.bind calls bind on each row view it has found. Every child is
 * resolved in a fixed order, and the first missing one aborts with an exception, so a built
 * instance never holds a null field.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class FeedItemRecommendUserItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView avatarView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final RoundedImageView badgeView;

  @NonNull
  public final TextView descView;

  @NonNull
  public final TextView actionView;

  private FeedItemRecommendUserItemBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView avatarView, @NonNull TextView nameView,
      @NonNull RoundedImageView badgeView, @NonNull TextView descView,
      @NonNull TextView actionView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.badgeView = badgeView;
    this.descView = descView;
    this.actionView = actionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedItemRecommendUserItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds its resource id.
    int id;
    missingId: {
      // Order matters for errors: the first absent id in avatar, name, badge, description, action
      // order is the one reported.
      id = MomentResIds.userAvatar;
      RoundedImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = MomentResIds.userName;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = MomentResIds.userBadge;
      RoundedImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = MomentResIds.userDesc;
      TextView descView = ViewBindings.findChildViewById(rootView, id);
      if (descView == null) {
        break missingId;
      }

      id = MomentResIds.userAction;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      // The row root must be a LinearLayout, or this cast throws ClassCastException, which the
      // parent binding does not catch.
      return new FeedItemRecommendUserItemBinding((LinearLayout) rootView, avatarView, nameView,
          badgeView, descView, actionView);
    }
    // The message carries the resource name of the missing id, which the parent binding passes on
    // unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
