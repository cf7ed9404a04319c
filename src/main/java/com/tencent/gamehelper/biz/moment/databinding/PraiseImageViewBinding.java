/*
 * Binds the praise icon layout, which is inflated straight into a caller's parent. inflate
 * attaches the views to parent and calls bind on it; bind locates the plain ImageView and the
 * SkinImageView state icon by ID. The parent acts as root, so getRoot hands back the caller's own
 * ViewGroup.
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
import com.tencent.skin.SkinImageView;

public final class PraiseImageViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView praiseIcon;

  @NonNull
  public final SkinImageView praiseStateIcon;

  private PraiseImageViewBinding(@NonNull View rootView, @NonNull ImageView praiseIcon,
      @NonNull SkinImageView praiseStateIcon) {
    this.rootView = rootView;
    this.praiseIcon = praiseIcon;
    this.praiseStateIcon = praiseStateIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PraiseImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is checked explicitly because the layout is always inflated into it, and the @NonNull
    // annotation does not prevent a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(MomentIdRes.praiseImageView, parent);
    // After inflate(resource, parent) adds the views to parent, the parent is the view searched
    // for praiseIcon and praiseStateIcon.
    return bind(parent);
  }

  @NonNull
  public static PraiseImageViewBinding bind(@NonNull View rootView) {
    // Each search first records its ID in id, so the exception after the block names whichever
    // view was missing first: praiseIcon, then praiseStateIcon.
    int id;
    missingId: {
      id = MomentResIds.praiseIcon;
      ImageView praiseIcon = ViewBindings.findChildViewById(rootView, id);
      if (praiseIcon == null) {
        break missingId;
      }

      id = MomentResIds.praiseStateIcon;
      SkinImageView praiseStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (praiseStateIcon == null) {
        break missingId;
      }

      return new PraiseImageViewBinding(rootView, praiseIcon, praiseStateIcon);
    }
    // Only reached through a break; the resource name gives a readable identifier for the missing
    // view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
