/*
 * Wraps a recommendation list item whose LinearLayout root holds a divider, an
 * InsideHorizontalListView of items, a title text and a more text. bind resolves the four children
 * by id in order, casts rootView to LinearLayout and builds the binding. Any child not found ends
 * with an exception naming that id.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;

public final class ItemInfoRecommendListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final View divider;

  @NonNull
  public final InsideHorizontalListView itemList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView moreText;

  private ItemInfoRecommendListBinding(@NonNull LinearLayout root, @NonNull View divider,
      @NonNull InsideHorizontalListView itemList, @NonNull TextView titleText,
      @NonNull TextView moreText) {
    this.root = root;
    this.divider = divider;
    this.itemList = itemList;
    this.titleText = titleText;
    this.moreText = moreText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemInfoRecommendListBinding bind(@NonNull View rootView) {
    int id;
    // list_divider is tried first, so a root with no children at all, or one that is not a
    // ViewGroup, reports list_divider as the missing id.
    missingId: {
      id = BizInfoResourceIds.list_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = BizInfoResourceIds.item_list;
      InsideHorizontalListView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = BizInfoResourceIds.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.more_text;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      // The cast happens only after all four lookups succeed, so a missing child is reported
      // before a wrong root type would raise ClassCastException.
      return new ItemInfoRecommendListBinding((LinearLayout) rootView, divider, itemList, titleText,
          moreText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
