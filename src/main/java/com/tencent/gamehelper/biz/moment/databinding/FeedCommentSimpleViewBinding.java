/*
 * Binds the views of a comment block whose layout is inflated straight into a caller-supplied
 * parent, so the parent itself serves as the root. inflate adds the
 * MomentIdRes.feedCommentSimpleView layout to parent and then runs bind on parent. bind finds
 * seven required children in order and throws on the first one not found. getRoot hands the same
 * container back.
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
import com.tencent.gamehelper.ui.moment.common.TriangleView;

public final class FeedCommentSimpleViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView replyText;

  @NonNull
  public final TextView likeText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TriangleView triangleArrow;

  private FeedCommentSimpleViewBinding(@NonNull View rootView, @NonNull LinearLayout headerLayout,
      @NonNull TextView nameText, @NonNull TextView timeText, @NonNull TextView replyText,
      @NonNull TextView likeText, @NonNull LinearLayout footerLayout,
      @NonNull TriangleView triangleArrow) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.nameText = nameText;
    this.timeText = timeText;
    this.replyText = replyText;
    this.likeText = likeText;
    this.footerLayout = footerLayout;
    this.triangleArrow = triangleArrow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCommentSimpleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at run time, so this explicit test makes a null
    // parent fail with a message naming the argument instead of failing deeper inside the
    // inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, inflate attaches the content to parent; the return
    // value is ignored because parent is what bind needs. If parent already holds views with these
    // ids, the lookups may return those earlier views.
    inflater.inflate(MomentIdRes.feedCommentSimpleView, parent);
    return bind(parent);
  }

  @NonNull
  public static FeedCommentSimpleViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = MomentResIds.commentHeaderLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = MomentResIds.commentExpandableText;
      // Typed as TextView, so whatever view carries commentExpandableText must be a TextView or
      // the assignment throws ClassCastException.
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = MomentResIds.commentSimpleTimeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = MomentResIds.commentReplyText;
      TextView replyText = ViewBindings.findChildViewById(rootView, id);
      if (replyText == null) {
        break missingId;
      }

      id = MomentResIds.commentLikeText;
      TextView likeText = ViewBindings.findChildViewById(rootView, id);
      if (likeText == null) {
        break missingId;
      }

      id = MomentResIds.commentFooterLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = MomentResIds.commentTriangleArrow;
      TriangleView triangleArrow = ViewBindings.findChildViewById(rootView, id);
      if (triangleArrow == null) {
        break missingId;
      }

      // rootView is stored as a plain View with no cast, so any type of parent is accepted as the
      // root.
      return new FeedCommentSimpleViewBinding(rootView, headerLayout, nameText, timeText, replyText,
          likeText, footerLayout, triangleArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
