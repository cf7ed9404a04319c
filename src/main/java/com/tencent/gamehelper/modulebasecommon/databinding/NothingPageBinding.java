/*
 * Binds a view tree rooted at a FrameLayout to typed references for a button, a LinearLayout
 * container, a SkinImageView and a TextView. bind looks each child up by ID in a fixed order and,
 * once all four are found, casts the root and builds the immutable binding through the private
 * constructor. The first ID that cannot be found stops the search and is reported by its resource
 * name.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.skin.SkinImageView;

public final class NothingPageBinding implements ViewBinding {
  private final FrameLayout root;

  /**
   * 按钮
   */
  public final Button button;

  public final LinearLayout container;

  /**
   * 图片
   */
  public final SkinImageView image;

  /**
   * 文字
   */
  public final TextView text;

  private NothingPageBinding(FrameLayout root, Button button, LinearLayout container,
      SkinImageView image, TextView text) {
    this.root = root;
    this.button = button;
    this.container = container;
    this.image = image;
    this.text = text;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static NothingPageBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the ID that was not found.
    missingId: {
      id = ViewIds.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.image;
      SkinImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new NothingPageBinding((FrameLayout) rootView, button, container, image, text);
    }
    // Example: if button and container resolve but image does not, id equals ViewIds.image and its
    // resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
