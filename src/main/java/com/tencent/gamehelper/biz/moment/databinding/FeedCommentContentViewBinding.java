/*
 * Binds the content TextView and three SquaredImageView slots of a comment body into final fields.
 * bind requires all four ids, so any layout used with this binding must define all three image
 * views. The first missing id stops the search and is named in the thrown exception. inflate
 * attaches the layout to parent and binds parent.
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
import com.tencent.gamehelper.ui.selectimage.SquaredImageView;

public final class FeedCommentContentViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final SquaredImageView firstImage;

  @NonNull
  public final SquaredImageView secondImage;

  @NonNull
  public final SquaredImageView thirdImage;

  /**
   * The three images share one type, so their order here must match the call in bind: first,
   * second, third.
   */
  private FeedCommentContentViewBinding(@NonNull View rootView, @NonNull TextView contentText,
      @NonNull SquaredImageView firstImage, @NonNull SquaredImageView secondImage,
      @NonNull SquaredImageView thirdImage) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCommentContentViewBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out keeps id at the failed lookup; with the first image present and no second, the
    // message names commentSecondImage.
    missingId: {
      id = MomentResIds.commentContentText;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = MomentResIds.commentFirstImage;
      SquaredImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = MomentResIds.commentSecondImage;
      SquaredImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = MomentResIds.commentThirdImage;
      SquaredImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      return new FeedCommentContentViewBinding((View) rootView, contentText, firstImage, secondImage, thirdImage);
    }
    // getResourceName throws Resources.NotFoundException itself if id is not a resource, instead
    // of reaching the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FeedCommentContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent the views are attached to it, so parent is the binding's root.
    inflater.inflate(MomentIdRes.layoutFeedCommentContentView, parent);
    return FeedCommentContentViewBinding.bind(parent);
  }
}
