/*
 * Holds typed references to the views of one comment row whose root is a RelativeLayout. inflate
 * builds the row from the MomentIdRes.feedCommentSimpleView3 layout and passes the new root to
 * bind. bind looks up each required child under that root in a fixed order, then either returns a
 * binding over all of them or throws naming the first absent id. Fields are set once in the
 * private constructor, so a binding stays tied to the views it was built from.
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
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.view.ExpandableTextView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

public final class FeedCommentSimpleView3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contentText;

  /**
   * Same object as the root, not a separate child: bind fills it by casting rootView rather than
   * by an id lookup.
   */
  @NonNull
  public final RelativeLayout commentContainer;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ComAvatarViewGroup avatarGroup;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ExpandableTextView expandableText;

  @NonNull
  public final ImageView praiseIcon;

  @NonNull
  public final PraiseImageView praiseImage;

  @NonNull
  public final TextView countText;

  private FeedCommentSimpleView3Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView contentText, @NonNull RelativeLayout commentContainer,
      @NonNull LinearLayout actionLayout, @NonNull ImageView avatarImage,
      @NonNull ComAvatarViewGroup avatarGroup, @NonNull TextView timeText,
      @NonNull ExpandableTextView expandableText, @NonNull ImageView praiseIcon,
      @NonNull PraiseImageView praiseImage, @NonNull TextView countText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.commentContainer = commentContainer;
    this.actionLayout = actionLayout;
    this.avatarImage = avatarImage;
    this.avatarGroup = avatarGroup;
    this.timeText = timeText;
    this.expandableText = expandableText;
    this.praiseIcon = praiseIcon;
    this.praiseImage = praiseImage;
    this.countText = countText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCommentSimpleView3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the layout's root take layout params from
    // parent, and leaves the attach decision to the next step. attachToParent true requires a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(MomentIdRes.feedCommentSimpleView3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The returned binding's getRoot is the freshly inflated row, not parent.
    return bind(root);
  }

  @NonNull
  public static FeedCommentSimpleView3Binding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each step stores the id before searching, so when a break fires, id still names the view
    // that failed. For example, if both the action layout and the count text are absent, the
    // lookup stops at commentActionLayout, and that is the name reported.
    missingId: {
      id = MomentResIds.commentContentText;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // The root itself is cast, so a root that is not a RelativeLayout fails here with
      // ClassCastException before any later lookup runs.
      RelativeLayout commentContainer = (RelativeLayout) rootView;

      id = MomentResIds.commentActionLayout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = MomentResIds.commentAvatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = MomentResIds.commentAvatarGroup;
      ComAvatarViewGroup avatarGroup = ViewBindings.findChildViewById(rootView, id);
      if (avatarGroup == null) {
        break missingId;
      }

      id = MomentResIds.commentTimeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = MomentResIds.commentExpandableText;
      ExpandableTextView expandableText = ViewBindings.findChildViewById(rootView, id);
      if (expandableText == null) {
        break missingId;
      }

      id = MomentResIds.commentPraiseIcon;
      ImageView praiseIcon = ViewBindings.findChildViewById(rootView, id);
      if (praiseIcon == null) {
        break missingId;
      }

      id = MomentResIds.commentPraiseImage;
      PraiseImageView praiseImage = ViewBindings.findChildViewById(rootView, id);
      if (praiseImage == null) {
        break missingId;
      }

      id = MomentResIds.commentCountText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so rootView and commentContainer are
      // the same instance.
      return new FeedCommentSimpleView3Binding((RelativeLayout) rootView, contentText,
          commentContainer, actionLayout, avatarImage, avatarGroup, timeText, expandableText,
          praiseIcon, praiseImage, countText);
    }
    // The integer id is turned into its resource name so the message reads as a layout id rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
