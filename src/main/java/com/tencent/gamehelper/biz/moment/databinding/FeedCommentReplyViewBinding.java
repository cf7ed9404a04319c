/*
 * Binds a comment reply's name row and text, content row and text, and footer row into final
 * fields. bind looks the five ids up in order and builds the binding only if every one is present;
 * otherwise it throws with the first missing id's resource name. inflate attaches the layout to
 * parent and binds parent.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class FeedCommentReplyViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout contentRow;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final LinearLayout nameRow;

  @NonNull
  public final TextView nameText;

  /**
   * Constructor order is nameRow, nameText, contentRow, contentText, footerRow, unlike the field
   * order; with three LinearLayout parameters, a swapped row still compiles.
   */
  private FeedCommentReplyViewBinding(@NonNull View rootView, @NonNull LinearLayout nameRow,
      @NonNull TextView nameText, @NonNull LinearLayout contentRow, @NonNull TextView contentText,
      @NonNull LinearLayout footerRow) {
    this.rootView = rootView;
    this.contentRow = contentRow;
    this.contentText = contentText;
    this.footerRow = footerRow;
    this.nameRow = nameRow;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCommentReplyViewBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break names exactly the missing view; a present name
    // row without the name text leaves id = MomentResIds.replyName.
    missingId: {
      id = MomentResIds.replyNameRow;
      LinearLayout nameRow = ViewBindings.findChildViewById(rootView, id);
      if (nameRow == null) {
        break missingId;
      }

      id = MomentResIds.replyName;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = MomentResIds.replyContentRow;
      LinearLayout contentRow = ViewBindings.findChildViewById(rootView, id);
      if (contentRow == null) {
        break missingId;
      }

      id = MomentResIds.replyContent;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = MomentResIds.replyFooterRow;
      LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the field declaration order.
      return new FeedCommentReplyViewBinding((View) rootView, nameRow, nameText, contentRow, contentText, footerRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FeedCommentReplyViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails with the message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, so bind searches parent and parent
    // becomes the root.
    inflater.inflate(MomentIdRes.layoutFeedCommentReplyView, parent);
    return FeedCommentReplyViewBinding.bind(parent);
  }
}
