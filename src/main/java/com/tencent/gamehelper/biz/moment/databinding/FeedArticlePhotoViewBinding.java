/*
 * Binds a layout whose only required child is an ImageView. inflate merges the layout into a
 * caller-given parent and then binds that parent, and bind looks up the image child, failing with
 * a NullPointerException that names the missing id when it is absent.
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

public final class FeedArticlePhotoViewBinding implements ViewBinding {
  @NonNull
  private final View root;

  /**
   * Child found under the articleImage id; the constructor is private and only bind calls it after
   * a non-null lookup, so this is always set.
   */
  @NonNull
  public final ImageView image;

  private FeedArticlePhotoViewBinding(@NonNull View root, @NonNull ImageView image) {
    this.root = root;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static FeedArticlePhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front because the layout is attached into the parent and the
    // parent itself becomes the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(MomentIdRes.feedArticlePhotoView, parent);
    return bind(parent);
  }

  @NonNull
  public static FeedArticlePhotoViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The lookup searches the parent's children, so a parent already holding another view with
      // this id may bind to that earlier view.
      id = MomentResIds.articleImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new FeedArticlePhotoViewBinding(rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
