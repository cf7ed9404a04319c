/*
 * Binds the circle-suggestion layout. inflate builds the view tree and passes it to bind, which
 * finds the list, title, icon and container by ID and wraps them together with the LinearLayout
 * root. Callers then use the public final fields without looking anything up again. If a child is
 * missing, bind throws rather than returning a partial binding, so every field is non-null once
 * construction succeeds.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.view.ExpandListView;

public final class MomentCircleSuggestViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandListView suggestList;

  @NonNull
  public final TextView suggestTitle;

  @NonNull
  public final ImageView suggestIcon;

  @NonNull
  public final LinearLayout suggestContainer;

  private MomentCircleSuggestViewBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandListView suggestList, @NonNull TextView suggestTitle,
      @NonNull ImageView suggestIcon, @NonNull LinearLayout suggestContainer) {
    this.rootView = rootView;
    this.suggestList = suggestList;
    this.suggestTitle = suggestTitle;
    this.suggestIcon = suggestIcon;
    this.suggestContainer = suggestContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with attach set to false, so parent only supplies layout parameters;
   * the view is added afterwards when attachToParent is true. In that case parent must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static MomentCircleSuggestViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(MomentIdRes.momentCircleSuggestView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentCircleSuggestViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID in id before searching. When a break leaves the labeled block, the
    // exception therefore names the first absent view, in the order list, title, icon, container.
    int id;
    missingId: {
      id = MomentResIds.suggestList;
      ExpandListView suggestList = ViewBindings.findChildViewById(rootView, id);
      if (suggestList == null) {
        break missingId;
      }

      id = MomentResIds.suggestTitle;
      TextView suggestTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestTitle == null) {
        break missingId;
      }

      id = MomentResIds.suggestIcon;
      ImageView suggestIcon = ViewBindings.findChildViewById(rootView, id);
      if (suggestIcon == null) {
        break missingId;
      }

      id = MomentResIds.suggestContainer;
      LinearLayout suggestContainer = ViewBindings.findChildViewById(rootView, id);
      if (suggestContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type fails here with
      // ClassCastException.
      return new MomentCircleSuggestViewBinding((LinearLayout) rootView, suggestList, suggestTitle,
          suggestIcon, suggestContainer);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
