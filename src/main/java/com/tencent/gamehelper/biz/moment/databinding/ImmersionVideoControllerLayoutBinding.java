/*
 * Binds the immersion video controller layout: inflate builds the view tree from the layout
 * resource and passes its root to bind, which resolves the image and progress bar children and
 * wraps them, together with the root, in a holder of final fields. The root serves as both
 * rootView and container, so those two fields refer to the same FrameLayout. If a required child
 * is absent, binding ends with an exception that names that child.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.skin.SkinImageView;

public final class ImmersionVideoControllerLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SkinImageView imageView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressBar progressBar;

  private ImmersionVideoControllerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull SkinImageView imageView, @NonNull FrameLayout container,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.container = container;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImmersionVideoControllerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is called with attachToParent false and the view is added by hand afterwards,
    // so bind always receives the inflated root and never the parent. The parent still lets the
    // inflater build layout params for that root. Passing attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(MomentIdRes.layoutImmersionVideoController, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImmersionVideoControllerLayoutBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing child view.
    int id;
    missingId: {
      id = MomentResIds.immersionControllerImage;
      SkinImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is reused as the container, so the root must be a FrameLayout or this cast throws
      // ClassCastException.
      FrameLayout container = (FrameLayout) rootView;

      id = MomentResIds.immersionControllerProgress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ImmersionVideoControllerLayoutBinding((FrameLayout) rootView, imageView, container,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
