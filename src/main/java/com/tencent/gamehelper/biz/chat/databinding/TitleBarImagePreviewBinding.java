/*
 * Binds an inflated title bar whose root is a RelativeLayout, finding its ImageView and TextView
 * children by the ids held in ChatResourceIds. The constructor is private, so bind is the only way
 * to get an instance. bind looks up each child in a fixed order and either returns a binding that
 * holds all three views or throws with the name of the first id it could not find.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.R;

public final class TitleBarImagePreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  public final TextView counterText;

  public final ImageView backButton;


  private TitleBarImagePreviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView title, TextView counterText, ImageView backButton) {
    this.counterText = counterText;
    this.backButton = backButton;
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the error path while id still
    // holds the failing id. For example, if image is found but title is not, id equals
    // ChatResourceIds.title when the block is left.
    missingId:
    {
      id = ChatResourceIds.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ChatResourceIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast means a root view that is not a RelativeLayout fails here with a
      // ClassCastException, even when both children were found.
      id = R.id.counter_text;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      return new TitleBarImagePreviewBinding((RelativeLayout) rootView, image, title, counterText, backButton);
    }
    // getResourceName turns the numeric id into its resource name, so the message says which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
