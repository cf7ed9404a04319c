/*
 * Binds an operation bar whose children are inflated directly into a caller-supplied parent, which
 * then acts as the binding's root. inflate adds the views from MomentIdRes.layoutOperateSimpleView
 * to that parent, then calls bind on it. bind resolves ten children: a FrameLayout container,
 * three text and layout pairs, a separator, a PraiseImageView and a count TextView. It throws on
 * the first missing one, so every field is non-null once built.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;

public final class FeedOperateSimpleViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final View separatorView;

  @NonNull
  public final PraiseImageView praiseView;

  @NonNull
  public final TextView countView;

  private FeedOperateSimpleViewBinding(@NonNull View rootView,
      @NonNull FrameLayout containerLayout, @NonNull TextView firstTextView,
      @NonNull LinearLayout firstLayout, @NonNull TextView secondTextView,
      @NonNull LinearLayout secondLayout, @NonNull TextView thirdTextView,
      @NonNull LinearLayout thirdLayout, @NonNull View separatorView,
      @NonNull PraiseImageView praiseView, @NonNull TextView countView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.firstTextView = firstTextView;
    this.firstLayout = firstLayout;
    this.secondTextView = secondTextView;
    this.secondLayout = secondLayout;
    this.thirdTextView = thirdTextView;
    this.thirdLayout = thirdLayout;
    this.separatorView = separatorView;
    this.praiseView = praiseView;
    this.countView = countView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedOperateSimpleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so this explicit check makes a null
    // parent fail right away, before inflating anything.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate call adds the inflated children to parent. bind(parent)
    // then searches those children, and getRoot returns the parent itself.
    inflater.inflate(MomentIdRes.layoutOperateSimpleView, parent);
    return bind(parent);
  }

  @NonNull
  public static FeedOperateSimpleViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds its resource id.
    int id;
    missingId: {
      // Each lookup searches below rootView, not rootView itself. They run in field order, so the
      // first missing id is the one reported; a missing operateFirstText is reported even if
      // operateContainer is also missing later in the tree search.
      id = MomentResIds.operateContainer;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = MomentResIds.operateFirstText;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = MomentResIds.operateFirstLayout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = MomentResIds.operateSecondText;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = MomentResIds.operateSecondLayout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = MomentResIds.operateThirdText;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = MomentResIds.operateThirdLayout;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      // separatorView is typed as a plain View, so any view class under this id is accepted.
      id = MomentResIds.operateSeparator;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      // Only the praise view needs the PraiseImageView type; a view of another class under this id
      // would fail with ClassCastException rather than the missing-view error.
      id = MomentResIds.praiseImage;
      PraiseImageView praiseView = ViewBindings.findChildViewById(rootView, id);
      if (praiseView == null) {
        break missingId;
      }

      id = MomentResIds.operateCount;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      // rootView is passed without a cast because the root here is whatever ViewGroup the caller
      // supplied to inflate or whatever view was passed to bind.
      return new FeedOperateSimpleViewBinding(rootView, containerLayout, firstTextView,
          firstLayout, secondTextView, secondLayout, thirdTextView, thirdLayout, separatorView,
          praiseView, countView);
    }
    // getResourceName resolves the int id to its package:type/entry form for the message. An id
    // unknown to the resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
