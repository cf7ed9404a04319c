/*
 * Binds seventeen child views of a feed attachment card into final fields: title, subtitle, time,
 * count, share, reply, nick, like, footer and extra texts, their row layouts, an avatar ImageView
 * and a PraiseImageView. bind looks the ids up one after another inside a single labelled block
 * and builds the binding only when all seventeen are found. The first miss ends the search and
 * throws with that id's resource name. inflate attaches the layout to the given parent and binds
 * the parent, so the parent is the root.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;

public final class FeedAttachSimpleView2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LinearLayout countRow;

  @NonNull
  public final TextView extraText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView likeText;

  @NonNull
  public final LinearLayout likeRow;

  @NonNull
  public final TextView nickText;

  @NonNull
  public final TextView replyText;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final LinearLayout timeRow;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout titleRow;

  @NonNull
  public final PraiseImageView praiseImage;

  /**
   * Ten parameters are TextView and four are LinearLayout, so the compiler will not catch two
   * swapped arguments of one type; the call at the end of bind must keep this exact order.
   */
  private FeedAttachSimpleView2Binding(@NonNull View rootView, @NonNull TextView titleText,
      @NonNull LinearLayout titleRow, @NonNull TextView subtitleText, @NonNull TextView timeText,
      @NonNull LinearLayout timeRow, @NonNull TextView countText, @NonNull LinearLayout countRow,
      @NonNull TextView shareText, @NonNull TextView replyText, @NonNull ImageView avatarImage,
      @NonNull TextView nickText, @NonNull LinearLayout likeRow, @NonNull TextView likeText,
      @NonNull RelativeLayout footerLayout, @NonNull TextView footerText,
      @NonNull TextView extraText, @NonNull PraiseImageView praiseImage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.titleRow = titleRow;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.timeRow = timeRow;
    this.countText = countText;
    this.countRow = countRow;
    this.shareText = shareText;
    this.replyText = replyText;
    this.avatarImage = avatarImage;
    this.nickText = nickText;
    this.likeRow = likeRow;
    this.likeText = likeText;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.extraText = extraText;
    this.praiseImage = praiseImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedAttachSimpleView2Binding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so breaking out leaves the exact missing
    // id for the message; with all sixteen earlier views present and no praise view, the message
    // names attachPraise.
    missingId: {
      // titleText is read from MomentResIds.attachInfo; FeedAttachSimpleViewBinding reads the same
      // id into countText.
      id = MomentResIds.attachInfo;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = MomentResIds.attachTitleRow;
      LinearLayout titleRow = ViewBindings.findChildViewById(rootView, id);
      if (titleRow == null) {
        break missingId;
      }

      id = MomentResIds.attachSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = MomentResIds.attachTimeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Rows and their texts are looked up separately, so a layout change that drops a row must
      // also drop its lookup here, its field and its constructor parameter.
      id = MomentResIds.attachTimeRow;
      LinearLayout timeRow = ViewBindings.findChildViewById(rootView, id);
      if (timeRow == null) {
        break missingId;
      }

      id = MomentResIds.attachCount;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = MomentResIds.attachCountRow;
      LinearLayout countRow = ViewBindings.findChildViewById(rootView, id);
      if (countRow == null) {
        break missingId;
      }

      id = MomentResIds.attachShare;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      // replyText is read from MomentResIds.attachAction, the id FeedAttachSimpleViewBinding binds
      // to actionText.
      id = MomentResIds.attachAction;
      TextView replyText = ViewBindings.findChildViewById(rootView, id);
      if (replyText == null) {
        break missingId;
      }

      id = MomentResIds.attachAvatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = MomentResIds.attachNick;
      TextView nickText = ViewBindings.findChildViewById(rootView, id);
      if (nickText == null) {
        break missingId;
      }

      id = MomentResIds.attachLikeRow;
      LinearLayout likeRow = ViewBindings.findChildViewById(rootView, id);
      if (likeRow == null) {
        break missingId;
      }

      id = MomentResIds.attachLike;
      TextView likeText = ViewBindings.findChildViewById(rootView, id);
      if (likeText == null) {
        break missingId;
      }

      id = MomentResIds.attachFooter;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = MomentResIds.attachFooterText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = MomentResIds.attachExtra;
      TextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      // This is the last required view; getting past this check means all seventeen lookups
      // succeeded.
      id = MomentResIds.attachPraise;
      PraiseImageView praiseImage = ViewBindings.findChildViewById(rootView, id);
      if (praiseImage == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the field declaration order.
      return new FeedAttachSimpleView2Binding((View) rootView, titleText, titleRow, subtitleText, timeText, timeRow, countText, countRow, shareText, replyText, avatarImage, nickText, likeRow, likeText, footerLayout, footerText, extraText, praiseImage);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and
    // itself throws Resources.NotFoundException if id is not a resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FeedAttachSimpleView2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the layout's views to parent, and bind then searches
    // under parent rather than under a separate inflated root.
    inflater.inflate(MomentIdRes.layoutFeedAttachSimpleView2, parent);
    return FeedAttachSimpleView2Binding.bind(parent);
  }
}
