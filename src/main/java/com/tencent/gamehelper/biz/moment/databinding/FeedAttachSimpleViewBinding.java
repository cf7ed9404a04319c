/*
 * Binds seven child views of a simple feed attachment card into final fields: title, subtitle,
 * time, count and action texts, a thumbnail ImageView and a RelativeLayout container. bind checks
 * each id in order and builds the binding only if all are present; otherwise it throws with the
 * first missing id's resource name. inflate attaches the layout to parent and binds parent.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class FeedAttachSimpleViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  /**
   * Five parameters are TextView, so a swapped pair still compiles; bind must pass them in exactly
   * this order.
   */
  private FeedAttachSimpleViewBinding(@NonNull View rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView timeText, @NonNull ImageView thumbImage,
      @NonNull TextView countText, @NonNull TextView actionText,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.thumbImage = thumbImage;
    this.countText = countText;
    this.actionText = actionText;
    this.container = container;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedAttachSimpleViewBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out keeps id at the lookup that failed; a found title with no subtitle leaves id =
    // MomentResIds.attachSubtitle for the message.
    missingId: {
      id = MomentResIds.attachTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = MomentResIds.attachSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = MomentResIds.attachTime;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = MomentResIds.attachThumb;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      // countText is read from MomentResIds.attachInfo, the same id FeedAttachSimpleView2Binding
      // reads into titleText.
      id = MomentResIds.attachInfo;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = MomentResIds.attachAction;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // The container is looked up last, so a layout missing both it and an earlier view reports
      // only the earlier one.
      id = MomentResIds.attachContainer;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new FeedAttachSimpleViewBinding((View) rootView, titleText, subtitleText, timeText, thumbImage, countText, actionText, container);
    }
    // getResourceName gives the id's full resource name, and itself throws
    // Resources.NotFoundException if id is not a resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FeedAttachSimpleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent the views are attached to it, so the returned binding's root is
    // parent.
    inflater.inflate(MomentIdRes.layoutFeedAttachSimpleView, parent);
    return FeedAttachSimpleViewBinding.bind(parent);
  }
}
