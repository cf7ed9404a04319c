/*
 * Binds the message title views onto an existing parent: inflate adds the layout's views into the
 * parent and then binds the parent, which becomes the binding root. bind resolves the avatar
 * group, the nickname group and the title and subtitle texts in that order. The first one that is
 * absent stops binding with a NullPointerException naming its resource.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;

public final class MessageTitleViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ComAvatarViewGroup avatar;

  @NonNull
  public final ComLeftNickNameGroup nickName;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private MessageTitleViewBinding(@NonNull View rootView, @NonNull ComAvatarViewGroup avatar,
      @NonNull ComLeftNickNameGroup nickName, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.nickName = nickName;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflation starts, with a NullPointerException whose message is
    // "parent", because the views must be attached to a parent for bind to find them.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this call attaches the new views to it; bind then searches parent's
    // descendants for them.
    inflater.inflate(MomentIdRes.layoutMessageTitle, parent);
    return bind(parent);
  }

  @NonNull
  public static MessageTitleViewBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing child view.
    int id;
    // id tracks the current lookup: if avatar and nickName resolve but titleText is absent, id is
    // messageTitleText and the exception reports that name. The root is kept as a plain View with
    // no cast.
    missingId: {
      id = MomentResIds.messageTitleAvatar;
      ComAvatarViewGroup avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = MomentResIds.messageTitleNickName;
      ComLeftNickNameGroup nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = MomentResIds.messageTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = MomentResIds.messageSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new MessageTitleViewBinding(rootView, avatar, nickName, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
