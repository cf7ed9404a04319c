/*
 * Binds an outer video block with a container and a description text. It places the
 * MomentIdRes.feedContentOuterVideoView layout directly into parent and uses parent as the root.
 * bind needs both ids and throws with the resource name of the first one absent.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class FeedContentOuterVideoViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout videoContainer;

  @NonNull
  public final TextView descText;

  private FeedContentOuterVideoViewBinding(@NonNull View rootView,
      @NonNull RelativeLayout videoContainer, @NonNull TextView descText) {
    this.rootView = rootView;
    this.videoContainer = videoContainer;
    this.descText = descText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedContentOuterVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the annotation alone does not reject null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(MomentIdRes.feedContentOuterVideoView, parent);
    // Binding against parent means getRoot returns the caller's container, not a view created
    // here.
    return bind(parent);
  }

  @NonNull
  public static FeedContentOuterVideoViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = MomentResIds.outerVideoContainer;
      RelativeLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = MomentResIds.outerVideoDescText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; if the container is missing, the description is
      // never searched.
      return new FeedContentOuterVideoViewBinding(rootView, videoContainer, descText);
    }
    // id is left at outerVideoContainer or outerVideoDescText, depending on which check broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
