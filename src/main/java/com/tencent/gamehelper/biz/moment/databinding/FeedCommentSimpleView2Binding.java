/*
 * Binds the single content TextView of a simple comment view. inflate attaches the layout to
 * parent and binds parent; bind returns a binding when commentSimpleText is found and otherwise
 * throws with that id's resource name.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class FeedCommentSimpleView2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView contentText;

  private FeedCommentSimpleView2Binding(@NonNull View rootView, @NonNull TextView contentText) {
    this.rootView = rootView;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCommentSimpleView2Binding bind(@NonNull View rootView) {
    int id;
    // With one lookup the labelled block has a single exit, so a throw always names
    // commentSimpleText.
    missingId: {
      id = MomentResIds.commentSimpleText;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      return new FeedCommentSimpleView2Binding((View) rootView, contentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FeedCommentSimpleView2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching to parent makes parent the root, so getRoot returns the container passed in, not
    // the inflated layout's own top view.
    inflater.inflate(MomentIdRes.layoutFeedCommentSimpleView2, parent);
    return FeedCommentSimpleView2Binding.bind(parent);
  }
}
