/*
 * Binds the recommended-users section: inflate builds its view tree and passes the root to bind.
 * bind resolves the title, the header, the first and second texts, the arrow icon, the list
 * container, the divider and the footer, and stores them with the root in a holder of final
 * fields. The eight lookups run in declaration order and stop at the first absent child, which is
 * reported by resource name in a NullPointerException. Because every field is final, callers can
 * keep the binding and reuse its view references.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.skin.SkinTextView;

public final class MomentCircleRecommendUsersViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SkinTextView titleText;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout footerLayout;

  private MomentCircleRecommendUsersViewBinding(@NonNull LinearLayout rootView,
      @NonNull SkinTextView titleText, @NonNull RelativeLayout headerLayout,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull ImageView arrowIcon,
      @NonNull LinearLayout listContainer, @NonNull View divider,
      @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.headerLayout = headerLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.arrowIcon = arrowIcon;
    this.listContainer = listContainer;
    this.divider = divider;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentCircleRecommendUsersViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind searches the section's own root and not the parent. When
    // a parent is given, the inflater still uses it to build layout params for the root.
    View root = inflater.inflate(MomentIdRes.layoutMomentCircleRecommendUsersView, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; there a null parent fails with
      // NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentCircleRecommendUsersViewBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing child view.
    int id;
    // id always names the lookup in progress. For example, if the first five views resolve and
    // listContainer is absent, id is recommendUsersListContainer and the message reports that
    // name.
    missingId: {
      id = MomentResIds.recommendUsersTitleText;
      SkinTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = MomentResIds.recommendUsersHeaderLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = MomentResIds.recommendUsersFirstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = MomentResIds.recommendUsersSecondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = MomentResIds.recommendUsersArrowIcon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = MomentResIds.recommendUsersListContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = MomentResIds.recommendUsersDivider;
      // The divider is held as a plain View, so a view of any type with this id satisfies the
      // lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = MomentResIds.recommendUsersFooterLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new MomentCircleRecommendUsersViewBinding((LinearLayout) rootView, titleText,
          headerLayout, firstText, secondText, arrowIcon, listContainer, divider, footerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
