/*
 * Binds the child views of one comment entry into final fields for direct use by callers. inflate
 * attaches the comment content layout to a caller-supplied parent and then binds against that same
 * parent, so the parent becomes what getRoot returns. bind can also be called alone on an already
 * inflated tree. The constructor is private, so an instance exists only after bind has found every
 * required view. Otherwise bind throws a NullPointerException naming the first view it could not
 * find.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.biz.comment.LayoutIds;

/**
 * 评论内容
 */
public final class CommentContentViewBinding implements ViewBinding {
  private final View rootView;

  public final TextView userName;

  public final LinearLayout replyLayout;

  public final TextView timeText;

  public final TextView likeText;

  public final TextView replyText;

  public final TextView contentText;

  private CommentContentViewBinding(View rootView, TextView userName,
      LinearLayout replyLayout, TextView timeText, TextView likeText,
      TextView replyText, TextView contentText) {
    this.rootView = rootView;
    this.userName = userName;
    this.replyLayout = replyLayout;
    this.timeText = timeText;
    this.likeText = likeText;
    this.replyText = replyText;
    this.contentText = contentText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static CommentContentViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A null parent is rejected before inflating, because the layout must attach to a parent and
    // bind then searches that parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, which is why bind is handed
    // parent rather than the value inflate returns.
    inflater.inflate(LayoutIds.commentContentView, parent);
    return bind(parent);
  }

  public static CommentContentViewBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so on a break it holds the ID of the first missing
    // view. For example, if the user name is found but the reply layout is not, the error names
    // commentReplyLayout's resource and the later views are never searched.
    missingId: {
      id = ViewIds.commentUserName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = ViewIds.commentReplyLayout;
      LinearLayout replyLayout = ViewBindings.findChildViewById(rootView, id);
      if (replyLayout == null) {
        break missingId;
      }

      id = ViewIds.commentTimeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ViewIds.commentLikeText;
      TextView likeText = ViewBindings.findChildViewById(rootView, id);
      if (likeText == null) {
        break missingId;
      }

      id = ViewIds.commentReplyText;
      TextView replyText = ViewBindings.findChildViewById(rootView, id);
      if (replyText == null) {
        break missingId;
      }

      id = ViewIds.commentContentText;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      return new CommentContentViewBinding(rootView, userName, replyLayout, timeText, likeText,
          replyText, contentText);
    }
    // Reached only by a break; getResourceName turns the numeric ID into its resource name for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
