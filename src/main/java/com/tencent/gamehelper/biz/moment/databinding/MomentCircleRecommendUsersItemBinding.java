/*
 * Binds one recommended-user item: inflate builds the item's view tree and passes its root to
 * bind, which resolves the name text, avatar group, subtitle text and nickname group. These are
 * wrapped, with the root, in a holder of final fields. Lookups run in that fixed order; the first
 * absent child stops binding, and its resource name goes into a NullPointerException.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.skin.SkinTextView;

public final class MomentCircleRecommendUsersItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SkinTextView nameText;

  @NonNull
  public final ComAvatarViewGroup avatar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ComLeftNickNameGroup nickName;

  private MomentCircleRecommendUsersItemBinding(@NonNull RelativeLayout rootView,
      @NonNull SkinTextView nameText, @NonNull ComAvatarViewGroup avatar,
      @NonNull TextView subtitleText, @NonNull ComLeftNickNameGroup nickName) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.avatar = avatar;
    this.subtitleText = subtitleText;
    this.nickName = nickName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentCircleRecommendUsersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind always receives this item's own root. When
    // attachToParent is true the root is then added to parent, which must be non-null in that case
    // or addView fails.
    View root = inflater.inflate(MomentIdRes.layoutMomentCircleRecommendUsersItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentCircleRecommendUsersItemBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing child view.
    int id;
    // Each assignment to id comes before its lookup, so a break leaves id on the missing view.
    // With nameText and avatar found but subtitleText absent, the message names
    // recommendUserSubtitleText.
    missingId: {
      id = MomentResIds.recommendUserNameText;
      SkinTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = MomentResIds.recommendUserAvatar;
      ComAvatarViewGroup avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = MomentResIds.recommendUserSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = MomentResIds.recommendUserNickName;
      ComLeftNickNameGroup nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      // The root is cast only after every child resolves, so a root that is not a RelativeLayout
      // throws ClassCastException here rather than during the lookups.
      return new MomentCircleRecommendUsersItemBinding((RelativeLayout) rootView, nameText, avatar,
          subtitleText, nickName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
