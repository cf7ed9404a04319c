/*
 * Binds a label view whose children are inflated straight into a caller-supplied parent, so the
 * parent serves as the binding's root. inflate adds the children from
 * MomentIdRes.layoutLabelSimpleView to that parent and then runs bind on the parent. bind finds
 * the title, avatar, name and label layout and throws on the first one missing. All four fields
 * are therefore non-null after construction.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.view.CircleImageView;

public final class FeedLabelSimpleViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final RelativeLayout labelLayout;

  private FeedLabelSimpleViewBinding(@NonNull View rootView, @NonNull TextView titleView,
      @NonNull CircleImageView avatarView, @NonNull TextView nameView,
      @NonNull RelativeLayout labelLayout) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.labelLayout = labelLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedLabelSimpleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so this check turns a null parent into an immediate
    // NullPointerException before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root adds the inflated views to parent. Binding
    // parent itself then makes it the root, so getRoot returns the caller's own ViewGroup.
    inflater.inflate(MomentIdRes.layoutLabelSimpleView, parent);
    return bind(parent);
  }

  @NonNull
  public static FeedLabelSimpleViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds its resource id.
    int id;
    missingId: {
      id = MomentResIds.labelTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = MomentResIds.avatar;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // nameView is found under MomentResIds.tagText, not under an id of its own name.
      id = MomentResIds.tagText;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = MomentResIds.labelLayout;
      RelativeLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelLayout == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, since the root here is whatever parent the
      // caller passed in.
      return new FeedLabelSimpleViewBinding(rootView, titleView, avatarView, nameView, labelLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
