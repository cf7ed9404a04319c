/*
 * Binds the pieces of the Pk info item: a frame and a title text found under the shared
 * title_frame and title_text ids, a rounded avatar, a right-hand frame and a score layout. bind
 * resolves them in that order, then passes rootView unchanged as root, so getRoot returns whatever
 * View was bound. A missing child aborts with an exception naming its id.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;

public final class ItemInfoPkBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final FrameLayout leftFrame;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final FrameLayout rightFrame;

  @NonNull
  public final LinearLayout scoreLayout;

  private ItemInfoPkBinding(@NonNull View root, @NonNull FrameLayout leftFrame,
      @NonNull TextView titleText, @NonNull RoundedImageView avatar,
      @NonNull FrameLayout rightFrame, @NonNull LinearLayout scoreLayout) {
    this.root = root;
    this.leftFrame = leftFrame;
    this.titleText = titleText;
    this.avatar = avatar;
    this.rightFrame = rightFrame;
    this.scoreLayout = scoreLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ItemInfoPkBinding bind(@NonNull View rootView) {
    int id;
    // All five lookups share one exit. If, say, pk_avatar is absent, the break skips
    // pk_right_frame and pk_score_layout entirely, and id still holds pk_avatar for the message.
    missingId: {
      id = BizInfoResourceIds.title_frame;
      FrameLayout leftFrame = ViewBindings.findChildViewById(rootView, id);
      if (leftFrame == null) {
        break missingId;
      }

      id = BizInfoResourceIds.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.pk_avatar;
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = BizInfoResourceIds.pk_right_frame;
      FrameLayout rightFrame = ViewBindings.findChildViewById(rootView, id);
      if (rightFrame == null) {
        break missingId;
      }

      id = BizInfoResourceIds.pk_score_layout;
      LinearLayout scoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (scoreLayout == null) {
        break missingId;
      }

      // Construction happens only after every lookup returned non-null, which is what lets each
      // public field be declared @NonNull.
      return new ItemInfoPkBinding(rootView, leftFrame, titleText, avatar, rightFrame, scoreLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
