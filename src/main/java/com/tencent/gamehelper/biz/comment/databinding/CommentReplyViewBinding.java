/*
 * Binds a reply's text view and its TriangleView arrow under one root. inflate attaches the reply
 * layout to a required parent and binds against that parent, which then becomes getRoot. bind
 * looks up both views in a fixed order and builds the binding only when both exist. Otherwise it
 * throws a NullPointerException that names the missing one.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.biz.comment.LayoutIds;
import com.tencent.gamehelper.ui.moment.common.TriangleView;

/**
 * 评论回复
 */
public final class CommentReplyViewBinding implements ViewBinding {
  private final View rootView;

  public final TextView replyText;

  public final TriangleView replyArrow;

  private CommentReplyViewBinding(View rootView, TextView replyText,
      TriangleView replyArrow) {
    this.rootView = rootView;
    this.replyText = replyText;
    this.replyArrow = replyArrow;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static CommentReplyViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views are attached to parent, so the lookup runs inside parent and parent is
    // the root.
    inflater.inflate(LayoutIds.commentReplyView, parent);
    return bind(parent);
  }

  public static CommentReplyViewBinding bind(View rootView) {
    int id;
    // id tracks the lookup in progress so a break can report it. If replyText exists but
    // replyArrow does not, the message names replyArrow's resource.
    missingId: {
      id = ViewIds.replyText;
      TextView replyText = ViewBindings.findChildViewById(rootView, id);
      if (replyText == null) {
        break missingId;
      }

      id = ViewIds.replyArrow;
      TriangleView replyArrow = ViewBindings.findChildViewById(rootView, id);
      if (replyArrow == null) {
        break missingId;
      }

      return new CommentReplyViewBinding(rootView, replyText, replyArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
