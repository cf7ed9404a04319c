/*
 * Wraps an inflated multi-picture list item so callers get typed references to its horizontal
 * picture list, the view under title_frame and the title text instead of repeated lookups. The
 * static bind method resolves each child by id in a fixed order and either returns a fully
 * populated instance or throws, so every public field is non-null once construction succeeds.
 * getRoot hands back the outer LinearLayout, which the same instance also exposes as
 * contentLayout.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;

public final class ItemInfoMultiPicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final HorizontalListView picList;

  @NonNull
  public final FrameLayout picContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  private ItemInfoMultiPicBinding(@NonNull LinearLayout root, @NonNull HorizontalListView picList,
      @NonNull FrameLayout picContainer, @NonNull TextView titleText,
      @NonNull LinearLayout contentLayout) {
    this.root = root;
    this.picList = picList;
    this.picContainer = picContainer;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemInfoMultiPicBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below. id always
    // holds the last id tried, so the message names the first missing view: a layout lacking
    // title_text reports that name after pic_list and title_frame were found.
    missingId: {
      id = BizInfoResourceIds.pic_list;
      HorizontalListView picList = ViewBindings.findChildViewById(rootView, id);
      if (picList == null) {
        break missingId;
      }

      id = BizInfoResourceIds.title_frame;
      FrameLayout picContainer = ViewBindings.findChildViewById(rootView, id);
      if (picContainer == null) {
        break missingId;
      }

      id = BizInfoResourceIds.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // contentLayout is the root itself, not a child. A root that is not a LinearLayout throws
      // ClassCastException here rather than the missing-view error.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new ItemInfoMultiPicBinding((LinearLayout) rootView, picList, picContainer, titleText,
          contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
