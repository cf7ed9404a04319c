/*
 * Binds the title bar's SkinTextView title and CommonLeftView back control under one root. inflate
 * attaches the title layout to a required parent and binds against that parent, which becomes
 * getRoot. bind searches for the title first and the back view second, constructing the binding
 * only if both are present. If either is missing, it throws a NullPointerException naming that
 * view's resource.
 */
package com.tencent.gamehelper.biz.comment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.biz.comment.LayoutIds;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;
import com.tencent.skin.SkinTextView;

/**
 * 评论标题栏
 */
public final class CommentTitleViewBinding implements ViewBinding {
  private final View rootView;

  public final SkinTextView titleText;

  public final CommonLeftView titleBackView;

  private CommentTitleViewBinding(View rootView, SkinTextView titleText,
      CommonLeftView titleBackView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.titleBackView = titleBackView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static CommentTitleViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching to parent means bind must search parent, and the binding's root is parent itself.
    inflater.inflate(LayoutIds.commentTitleView, parent);
    return bind(parent);
  }

  public static CommentTitleViewBinding bind(View rootView) {
    int id;
    // Each lookup records its ID first. If titleText is missing, the error names titleText and
    // titleBackView is never searched.
    missingId: {
      id = ViewIds.titleText;
      SkinTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.titleBackView;
      CommonLeftView titleBackView = ViewBindings.findChildViewById(rootView, id);
      if (titleBackView == null) {
        break missingId;
      }

      return new CommentTitleViewBinding(rootView, titleText, titleBackView);
    }
    // Reached only by a break out of the labeled block; the numeric ID is turned into a resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
