/*
 * Binds a recommended-users block: a LinearLayout root with a title, a "more" TextView and three
 * rows, each wrapped in its own FeedItemRecommendUserItemBinding. inflate builds the block from
 * MomentIdRes.layoutRecommendUser and calls bind. bind finds each row view, then binds that row at
 * once before moving on, so the whole tree is resolved in one pass and every field is non-null
 * afterwards.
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

public final class FeedItemRecommendUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FeedItemRecommendUserItemBinding firstItem;

  @NonNull
  public final FeedItemRecommendUserItemBinding secondItem;

  @NonNull
  public final FeedItemRecommendUserItemBinding thirdItem;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView moreView;

  private FeedItemRecommendUserBinding(@NonNull LinearLayout rootView,
      @NonNull FeedItemRecommendUserItemBinding firstItem,
      @NonNull FeedItemRecommendUserItemBinding secondItem,
      @NonNull FeedItemRecommendUserItemBinding thirdItem, @NonNull TextView titleView,
      @NonNull TextView moreView) {
    this.rootView = rootView;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
    this.thirdItem = thirdItem;
    this.titleView = titleView;
    this.moreView = moreView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedItemRecommendUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(MomentIdRes.layoutRecommendUser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedItemRecommendUserBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds its resource id.
    int id;
    missingId: {
      id = MomentResIds.recommendUserFirst;
      View firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }
      // The row is bound immediately; its bind throws its own NullPointerException naming an inner
      // id, or ClassCastException if the row is not a LinearLayout. Either error escapes this
      // method, so once the first row fails the second and third are never looked up.
      FeedItemRecommendUserItemBinding binding_firstItem = FeedItemRecommendUserItemBinding.bind(firstItem);

      id = MomentResIds.recommendUserSecond;
      View secondItem = ViewBindings.findChildViewById(rootView, id);
      if (secondItem == null) {
        break missingId;
      }
      FeedItemRecommendUserItemBinding binding_secondItem = FeedItemRecommendUserItemBinding.bind(secondItem);

      id = MomentResIds.recommendUserThird;
      View thirdItem = ViewBindings.findChildViewById(rootView, id);
      if (thirdItem == null) {
        break missingId;
      }
      FeedItemRecommendUserItemBinding binding_thirdItem = FeedItemRecommendUserItemBinding.bind(thirdItem);

      // The title and "more" views are checked only after all three rows are bound, so a missing
      // row is reported ahead of a missing title.
      id = MomentResIds.recommendUserTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = MomentResIds.recommendUserMore;
      TextView moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      // Keeping the row bindings rather than raw views gives callers typed access to each row's
      // avatar, name, badge, description and action views.
      return new FeedItemRecommendUserBinding((LinearLayout) rootView, binding_firstItem,
          binding_secondItem, binding_thirdItem, titleView, moreView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
