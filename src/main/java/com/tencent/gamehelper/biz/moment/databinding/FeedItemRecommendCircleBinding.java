/*
 * Binds a LinearLayout-rooted layout that holds a title TextView, a LinearLayout list container
 * and a CustomHorizontalScrollview. Callers either use inflate, which builds the view from
 * MomentIdRes.layoutRecommendCircle and then hands it to bind, or call bind on a view they already
 * have. bind looks up every child once and throws if any is absent, so all public fields are
 * non-null once an instance exists.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;
import com.tencent.gamehelper.R;

public final class FeedItemRecommendCircleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final CustomHorizontalScrollview scrollView;

  public final LinearLayout itemContainer;


  private FeedItemRecommendCircleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleView, @NonNull LinearLayout listContainer,
      @NonNull CustomHorizontalScrollview scrollView, LinearLayout itemContainer) {
    this.itemContainer = itemContainer;
    this.rootView = rootView;
    this.titleView = titleView;
    this.listContainer = listContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedItemRecommendCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the parent supply layout params
    // without adding the view. The add happens below only when asked, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(MomentIdRes.layoutRecommendCircle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedItemRecommendCircleBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds its resource id.
    int id;
    missingId: {
      id = MomentResIds.recommendCircleTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = MomentResIds.recommendCircleList;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = MomentResIds.recommendCircleScroll;
      CustomHorizontalScrollview scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout; any other type fails here with ClassCastException,
      // even when all three children were found.
      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }
      return new FeedItemRecommendCircleBinding((LinearLayout) rootView, titleView, listContainer,
          scrollView, itemContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
