/*
 * Binds a comment title whose root is a FrameLayout holding a name text, an icon and a
 * CommonLeftView. inflate inflates MomentIdRes.feedCommentTitleView without attaching, adds the
 * result to parent only when asked, and passes that new root to bind, which fails with the first
 * missing id.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

public final class FeedCommentTitleViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final CommonLeftView leftView;

  private FeedCommentTitleViewBinding(@NonNull FrameLayout rootView, @NonNull TextView nameText,
      @NonNull ImageView iconImage, @NonNull CommonLeftView leftView) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.iconImage = iconImage;
    this.leftView = leftView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCommentTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that adding depends only on attachToParent; attachToParent true
    // requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(MomentIdRes.feedCommentTitleView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCommentTitleViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = MomentResIds.commentNameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The icon id here is commentTitleIconImage, distinct from commentIconImage used by the
      // title group binding.
      id = MomentResIds.commentTitleIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = MomentResIds.commentLeftView;
      CommonLeftView leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all three lookups succeed, so a missing child
      // is reported before a wrong root type would be.
      return new FeedCommentTitleViewBinding((FrameLayout) rootView, nameText, iconImage, leftView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
