/*
 * Binds the title group of a comment, made of an avatar, title, icon, nickname group and role
 * description group, inside a parent that receives the MomentIdRes.feedCommentTitleGroupView
 * layout directly. inflate appends the layout to parent and binds against parent, so getRoot
 * returns the caller's container. bind checks the five ids in declaration order and throws on the
 * first that has no matching descendant.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;

public final class FeedCommentTitleGroupViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComAvatarViewGroup avatarGroup;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ComLeftNickNameGroup nickNameGroup;

  @NonNull
  public final ComRoleDescGroup roleDescGroup;

  private FeedCommentTitleGroupViewBinding(@NonNull View rootView,
      @NonNull ComAvatarViewGroup avatarGroup, @NonNull TextView titleText,
      @NonNull ImageView iconImage, @NonNull ComLeftNickNameGroup nickNameGroup,
      @NonNull ComRoleDescGroup roleDescGroup) {
    this.rootView = rootView;
    this.avatarGroup = avatarGroup;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.nickNameGroup = nickNameGroup;
    this.roleDescGroup = roleDescGroup;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCommentTitleGroupViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is only an annotation; without this test, a null parent
    // would fail inside the inflater with a less direct error.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(MomentIdRes.feedCommentTitleGroupView, parent);
    // parent, not the inflated content, becomes the binding root, so every later lookup searches
    // all of parent's children, including any it held before this call.
    return bind(parent);
  }

  @NonNull
  public static FeedCommentTitleGroupViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // commentAvatarGroup is the same id FeedCommentSimpleView3Binding uses for its avatarGroup,
      // so both bindings expect a ComAvatarViewGroup at that id.
      id = MomentResIds.commentAvatarGroup;
      ComAvatarViewGroup avatarGroup = ViewBindings.findChildViewById(rootView, id);
      if (avatarGroup == null) {
        break missingId;
      }

      id = MomentResIds.commentTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = MomentResIds.commentIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = MomentResIds.commentNickNameGroup;
      ComLeftNickNameGroup nickNameGroup = ViewBindings.findChildViewById(rootView, id);
      if (nickNameGroup == null) {
        break missingId;
      }

      id = MomentResIds.commentRoleDescGroup;
      ComRoleDescGroup roleDescGroup = ViewBindings.findChildViewById(rootView, id);
      if (roleDescGroup == null) {
        break missingId;
      }

      return new FeedCommentTitleGroupViewBinding(rootView, avatarGroup, titleText, iconImage,
          nickNameGroup, roleDescGroup);
    }
    // Reached only through a break, with id holding the first failing lookup. For example, a
    // missing nickname group leaves id at commentNickNameGroup, and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
