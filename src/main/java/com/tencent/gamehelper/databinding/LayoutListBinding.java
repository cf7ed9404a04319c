/*
 * Binds a list layout made of three avatar slots, each a CircleImageView inside a RelativeLayout
 * container. inflate builds the tree from LayoutRes.layout_list and passes it to bind. bind looks
 * up six children by id, stops at the first one that is missing, and throws a NullPointerException
 * naming it. listContainer is not looked up at all; it is the root itself, so listContainer and
 * getRoot() return the same object.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.R;

public final class LayoutListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView firstAvatar;

  @NonNull
  public final RelativeLayout firstContainer;

  @NonNull
  public final CircleImageView secondAvatar;

  @NonNull
  public final RelativeLayout secondContainer;

  /**
   * The same instance as rootView, because bind passes the cast root for both constructor
   * arguments.
   */
  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final CircleImageView thirdAvatar;

  @NonNull
  public final RelativeLayout thirdContainer;

  public final RelativeLayout firstNickname;


  private LayoutListBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView firstAvatar,
      @NonNull RelativeLayout firstContainer, @NonNull CircleImageView secondAvatar,
      @NonNull RelativeLayout secondContainer, @NonNull LinearLayout listContainer,
      @NonNull CircleImageView thirdAvatar, @NonNull RelativeLayout thirdContainer, RelativeLayout firstNickname) {
    this.firstNickname = firstNickname;
    this.rootView = rootView;
    this.firstAvatar = firstAvatar;
    this.firstContainer = firstContainer;
    this.secondAvatar = secondAvatar;
    this.secondContainer = secondContainer;
    this.listContainer = listContainer;
    this.thirdAvatar = thirdAvatar;
    this.thirdContainer = thirdContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root. If
    // attachToParent is true, parent must be non-null, since addView is called on it below.
    View root = inflater.inflate(LayoutRes.layout_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // For example, if first_avatar is found but first_avatar_container is missing, id holds
    // IdRes.first_avatar_container at the break, and that resource name appears in the message.
    missingId: {
      id = IdRes.first_avatar;
      CircleImageView firstAvatar = ViewBindings.findChildViewById(rootView, id);
      if (firstAvatar == null) {
        break missingId;
      }

      // The field is firstContainer, but the id looked up is first_avatar_container; the same
      // pattern applies to the second and third containers.
      id = IdRes.first_avatar_container;
      RelativeLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = IdRes.second_avatar;
      CircleImageView secondAvatar = ViewBindings.findChildViewById(rootView, id);
      if (secondAvatar == null) {
        break missingId;
      }

      id = IdRes.second_avatar_container;
      RelativeLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      // Needs no null check because it is the root view itself. A root that is not a LinearLayout
      // fails this cast with a ClassCastException before the third-slot lookups run.
      LinearLayout listContainer = (LinearLayout) rootView;

      id = IdRes.third_avatar;
      CircleImageView thirdAvatar = ViewBindings.findChildViewById(rootView, id);
      if (thirdAvatar == null) {
        break missingId;
      }

      id = IdRes.third_avatar_container;
      RelativeLayout thirdContainer = ViewBindings.findChildViewById(rootView, id);
      if (thirdContainer == null) {
        break missingId;
      }

      id = R.id.first_nickname;
      RelativeLayout firstNickname = ViewBindings.findChildViewById(rootView, id);
      if (firstNickname == null) {
        break missingId;
      }
      return new LayoutListBinding((LinearLayout) rootView, firstAvatar, firstContainer,
          secondAvatar, secondContainer, listContainer, thirdAvatar, thirdContainer, firstNickname);
    }
    // Reached only through a break, so id names the first view in lookup order that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
