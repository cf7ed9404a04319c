/*
 * Gives typed access to a playable video item: a rounded cover image, the PlayerView, a frame and
 * a text found under title_frame and title_text, a skin image and the view under playable_overlay.
 * bind locates the six children in order and throws on the first one missing. Only then is
 * rootView cast to LinearLayout, and that same object fills both root and infoLayout, so getRoot
 * returns the view also reachable as infoLayout.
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
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.skin.SkinImageView;

public final class ItemInfoPlayableVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RoundedImageView cover;

  @NonNull
  public final PlayerView player;

  @NonNull
  public final FrameLayout playerFrame;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final SkinImageView thumbImage;

  @NonNull
  public final View overlay;

  @NonNull
  public final LinearLayout infoLayout;

  private ItemInfoPlayableVideoBinding(@NonNull LinearLayout root,
      @NonNull RoundedImageView cover, @NonNull PlayerView player,
      @NonNull FrameLayout playerFrame, @NonNull TextView durationText,
      @NonNull SkinImageView thumbImage, @NonNull View overlay,
      @NonNull LinearLayout infoLayout) {
    this.root = root;
    this.cover = cover;
    this.player = player;
    this.playerFrame = playerFrame;
    this.durationText = durationText;
    this.thumbImage = thumbImage;
    this.overlay = overlay;
    this.infoLayout = infoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemInfoPlayableVideoBinding bind(@NonNull View rootView) {
    int id;
    // A layout that passes all six lookups but whose root is not a LinearLayout still fails, with
    // ClassCastException from the cast below instead of the missing-view message.
    missingId: {
      id = BizInfoResourceIds.cover_image;
      RoundedImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = BizInfoResourceIds.player_view;
      PlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // The ids looked up here are the shared title_frame and title_text, so playerFrame and
      // durationText hold whatever views the layout places under those ids.
      id = BizInfoResourceIds.title_frame;
      FrameLayout playerFrame = ViewBindings.findChildViewById(rootView, id);
      if (playerFrame == null) {
        break missingId;
      }

      id = BizInfoResourceIds.title_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.skin_image;
      SkinImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = BizInfoResourceIds.playable_overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // infoLayout is not a child lookup. It aliases rootView, so changes made through infoLayout
      // and through getRoot act on one view.
      LinearLayout infoLayout = (LinearLayout) rootView;

      return new ItemInfoPlayableVideoBinding((LinearLayout) rootView, cover, player, playerFrame,
          durationText, thumbImage, overlay, infoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
