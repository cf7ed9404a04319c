/*
 * Binds the hot-people header layout, whose three RoundedImageView avatars are found by ID under a
 * LinearLayout root. inflate creates the tree and defers to bind. bind either returns a binding
 * with all three avatars present or throws, naming the first missing one.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class MomentHotPeopleHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView firstAvatar;

  @NonNull
  public final RoundedImageView secondAvatar;

  @NonNull
  public final RoundedImageView thirdAvatar;

  private MomentHotPeopleHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView firstAvatar, @NonNull RoundedImageView secondAvatar,
      @NonNull RoundedImageView thirdAvatar) {
    this.rootView = rootView;
    this.firstAvatar = firstAvatar;
    this.secondAvatar = secondAvatar;
    this.thirdAvatar = thirdAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The view is inflated detached, so parent only lends layout parameters, and added manually when
   * attachToParent is true. parent must be non-null in that case, since addView is called on it.
   */
  @NonNull
  public static MomentHotPeopleHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(MomentIdRes.momentHotPeopleHeaderView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentHotPeopleHeaderViewBinding bind(@NonNull View rootView) {
    // id is updated before each search so the failure path knows which lookup broke out. Checks
    // run first, second, third avatar, and the first absent one is reported.
    int id;
    missingId: {
      id = MomentResIds.firstAvatar;
      RoundedImageView firstAvatar = ViewBindings.findChildViewById(rootView, id);
      if (firstAvatar == null) {
        break missingId;
      }

      id = MomentResIds.secondAvatar;
      RoundedImageView secondAvatar = ViewBindings.findChildViewById(rootView, id);
      if (secondAvatar == null) {
        break missingId;
      }

      id = MomentResIds.thirdAvatar;
      RoundedImageView thirdAvatar = ViewBindings.findChildViewById(rootView, id);
      if (thirdAvatar == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new MomentHotPeopleHeaderViewBinding((LinearLayout) rootView, firstAvatar, secondAvatar,
          thirdAvatar);
    }
    // Only reached after a break; the resource name of the missing ID goes into the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
