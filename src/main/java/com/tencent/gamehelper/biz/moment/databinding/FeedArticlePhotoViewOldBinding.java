/*
 * Binds a layout whose only required child is an ImageView. inflate attaches the layout into a
 * caller-given parent and binds that parent as the root, and bind finds the image child or throws
 * a NullPointerException naming the missing id.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class FeedArticlePhotoViewOldBinding implements ViewBinding {
  @NonNull
  private final View root;

  /**
   * Child found under the articleImage id; it is set only through bind after a non-null lookup,
   * since the constructor is private.
   */
  @NonNull
  public final ImageView image;

  private FeedArticlePhotoViewOldBinding(@NonNull View root, @NonNull ImageView image) {
    this.root = root;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static FeedArticlePhotoViewOldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected first, because the inflated layout is added to the parent and the
    // parent, not the inflated view, becomes the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(MomentIdRes.feedArticlePhotoViewOld, parent);
    return bind(parent);
  }

  @NonNull
  public static FeedArticlePhotoViewOldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = MomentResIds.articleImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new FeedArticlePhotoViewOldBinding(rootView, image);
    }
    // Turns the numeric id left by the break into its resource name, so the exception text
    // identifies which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
