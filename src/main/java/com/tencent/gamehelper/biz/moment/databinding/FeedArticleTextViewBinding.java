/*
 * Binds a layout holding a DocumentView and a TextView. inflate adds the layout into the given
 * parent and binds the parent as root, and bind resolves both children in a fixed order, returning
 * a binding only when both exist and otherwise throwing a NullPointerException that names the
 * first missing id.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluejamesbond.text.DocumentView;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class FeedArticleTextViewBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final DocumentView document;

  @NonNull
  public final TextView text;

  private FeedArticleTextViewBinding(@NonNull View root, @NonNull DocumentView document,
      @NonNull TextView text) {
    this.root = root;
    this.document = document;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static FeedArticleTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the parent, so the binding's root is the parent, not
    // the inflated view.
    inflater.inflate(MomentIdRes.feedArticleTextView, parent);
    return bind(parent);
  }

  @NonNull
  public static FeedArticleTextViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = MomentResIds.articleDocument;
      DocumentView document = ViewBindings.findChildViewById(rootView, id);
      if (document == null) {
        break missingId;
      }

      // id is overwritten before each lookup, so after a break it names the failed child; for
      // example, a found document but a missing text leaves id as articleText.
      id = MomentResIds.articleText;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new FeedArticleTextViewBinding(rootView, document, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
