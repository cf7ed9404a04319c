/*
 * Binds the seven child views of a comment attachment into final fields: a LinearLayout container,
 * name, time and content texts, avatar and more ImageViews, and a PraiseImageView. bind looks each
 * id up in order under the root and builds the binding only when all seven exist; otherwise it
 * throws with the first missing id's resource name. inflate attaches the layout to the given
 * parent and binds that parent.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;

public final class FeedCommentAttachViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView moreImage;

  @NonNull
  public final PraiseImageView praiseImage;

  @NonNull
  public final TextView timeText;

  /**
   * Three TextView and two ImageView parameters share types, so swapping avatarImage and
   * moreImage, for example, would still compile; bind must pass them in this order.
   */
  private FeedCommentAttachViewBinding(@NonNull View rootView, @NonNull LinearLayout container,
      @NonNull TextView nameText, @NonNull TextView timeText, @NonNull TextView contentText,
      @NonNull ImageView avatarImage, @NonNull ImageView moreImage,
      @NonNull PraiseImageView praiseImage) {
    this.rootView = rootView;
    this.container = container;
    this.nameText = nameText;
    this.timeText = timeText;
    this.contentText = contentText;
    this.avatarImage = avatarImage;
    this.moreImage = moreImage;
    this.praiseImage = praiseImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCommentAttachViewBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the failed lookup, so the message names it; a found container and
    // name but no time view leaves id = MomentResIds.commentTime.
    missingId: {
      id = MomentResIds.commentAttachContainer;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = MomentResIds.commentReplyCount;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = MomentResIds.commentTime;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = MomentResIds.commentBody;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = MomentResIds.commentAvatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // avatarImage and moreImage are both plain ImageViews, told apart only by the ids
      // commentAvatar and commentMore.
      id = MomentResIds.commentMore;
      ImageView moreImage = ViewBindings.findChildViewById(rootView, id);
      if (moreImage == null) {
        break missingId;
      }

      id = MomentResIds.commentPraise;
      PraiseImageView praiseImage = ViewBindings.findChildViewById(rootView, id);
      if (praiseImage == null) {
        break missingId;
      }

      return new FeedCommentAttachViewBinding((View) rootView, container, nameText, timeText, contentText, avatarImage, moreImage, praiseImage);
    }
    // getResourceName supplies the full resource name, and itself throws
    // Resources.NotFoundException if id is not a resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FeedCommentAttachViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails with the message "parent" before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, so bind searches parent and parent becomes the
    // binding's root.
    inflater.inflate(MomentIdRes.layoutFeedCommentAttachView, parent);
    return FeedCommentAttachViewBinding.bind(parent);
  }
}
