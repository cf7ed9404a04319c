/*
 * Binds a single large picture item: a GifImageView, an ImageView under cover_image, a frame and a
 * text under the shared title_frame and title_text ids, and a subtitle text. The LinearLayout root
 * is also kept as infoLayout. bind looks the views up one by one and throws with the first missing
 * id, and the root cast sits between the title and subtitle lookups.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;

import pl.droidsonroids.gif.GifImageView;

public final class ItemInfoSingleLargePicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final GifImageView gifImage;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView subtitleText;

  private ItemInfoSingleLargePicBinding(@NonNull LinearLayout root,
      @NonNull GifImageView gifImage, @NonNull ImageView image,
      @NonNull FrameLayout frame, @NonNull TextView titleText,
      @NonNull LinearLayout infoLayout, @NonNull TextView subtitleText) {
    this.root = root;
    this.gifImage = gifImage;
    this.image = image;
    this.frame = frame;
    this.titleText = titleText;
    this.infoLayout = infoLayout;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemInfoSingleLargePicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = BizInfoResourceIds.gif_image;
      GifImageView gifImage = ViewBindings.findChildViewById(rootView, id);
      if (gifImage == null) {
        break missingId;
      }

      // cover_image is bound as a plain ImageView here, while other bindings in this package read
      // the same id as a RoundedImageView. The lookup's generic result takes whichever type the
      // receiving variable declares.
      id = BizInfoResourceIds.cover_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = BizInfoResourceIds.title_frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = BizInfoResourceIds.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Because this cast runs before the single_subtitle lookup, a non-LinearLayout root throws
      // ClassCastException even when the subtitle is also missing. infoLayout and root end up as
      // the same object.
      LinearLayout infoLayout = (LinearLayout) rootView;

      // id is reassigned here so that a missing subtitle is reported by its own name, not by
      // title_text from the previous step.
      id = BizInfoResourceIds.single_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ItemInfoSingleLargePicBinding((LinearLayout) rootView, gifImage, image, frame,
          titleText, infoLayout, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
