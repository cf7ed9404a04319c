/*
 * Binds a layout holding a DocumentView and a TextView. inflate attaches the layout to the given
 * parent and binds that parent as the root, while bind looks up document then text, returning a
 * binding only when both are present and otherwise throwing a NullPointerException naming the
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

public final class FeedArticleTextViewOldBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final DocumentView document;

  @NonNull
  public final TextView text;

  private FeedArticleTextViewOldBinding(@NonNull View root, @NonNull DocumentView document,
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
  public static FeedArticleTextViewOldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the parent, so the returned binding's root is the
    // parent itself.
    inflater.inflate(MomentIdRes.feedArticleTextViewOld, parent);
    return bind(parent);
  }

  @NonNull
  public static FeedArticleTextViewOldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = MomentResIds.articleDocument;
      DocumentView document = ViewBindings.findChildViewById(rootView, id);
      if (document == null) {
        break missingId;
      }

      // Reassigning id before this lookup means a break here reports articleText, while a break at
      // the earlier lookup reports articleDocument and text is never searched.
      id = MomentResIds.articleText;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new FeedArticleTextViewOldBinding(rootView, document, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
