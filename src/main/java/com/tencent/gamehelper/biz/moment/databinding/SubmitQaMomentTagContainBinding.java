/*
 * Binds the Q&A tag strip, whose root is a CustomHorizontalScrollview holding a LinearLayout of
 * tags. inflate builds the tree and passes it to bind. bind finds only the tag container by ID and
 * reuses the root as the scroller, so rootView and tagScroller always point at the same object.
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

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

public final class SubmitQaMomentTagContainBinding implements ViewBinding {
  @NonNull
  private final CustomHorizontalScrollview rootView;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final CustomHorizontalScrollview tagScroller;

  private SubmitQaMomentTagContainBinding(@NonNull CustomHorizontalScrollview rootView,
      @NonNull LinearLayout tagContainer, @NonNull CustomHorizontalScrollview tagScroller) {
    this.rootView = rootView;
    this.tagContainer = tagContainer;
    this.tagScroller = tagScroller;
  }

  @Override
  @NonNull
  public CustomHorizontalScrollview getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated unattached, with parent supplying only layout parameters, and then
   * added when attachToParent is true. parent must be non-null in that case, because addView is
   * called on it.
   */
  @NonNull
  public static SubmitQaMomentTagContainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(MomentIdRes.submitQaMomentTagContain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubmitQaMomentTagContainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tagContainer is the only view searched for, so it is the only ID that can appear in the
      // missing-view exception below.
      id = MomentResIds.tagContainer;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      // The root view is itself the tag scroller.
      CustomHorizontalScrollview tagScroller = (CustomHorizontalScrollview) rootView;
      // Passing one view as both root and tagScroller keeps getRoot and the field in step. A root
      // of any other type fails the cast above with ClassCastException.
      return new SubmitQaMomentTagContainBinding(tagScroller, tagContainer, tagScroller);
    }
    // Reached only when tagContainer is absent; its resource name is placed in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
