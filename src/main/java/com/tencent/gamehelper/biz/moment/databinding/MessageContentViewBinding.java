/*
 * Binds the message content views onto an existing parent: inflate adds the layout's views
 * directly into the parent and then binds the parent itself, so the parent becomes the binding
 * root. bind resolves the header, the footer, the time text, the content and translated
 * ExpandableTextViews, the picture and the media container in a fixed order. If any of them is
 * absent, binding ends with a NullPointerException that names its resource. All fields are final
 * and set once in the private constructor, so a binding's view references never change after bind
 * returns.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.view.ExpandableTextView;

public final class MessageContentViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ExpandableTextView contentText;

  @NonNull
  public final ExpandableTextView translatedText;

  @NonNull
  public final ImageView pictureView;

  @NonNull
  public final FrameLayout mediaContainer;

  private MessageContentViewBinding(@NonNull View rootView, @NonNull RelativeLayout headerLayout,
      @NonNull LinearLayout footerLayout, @NonNull TextView timeText,
      @NonNull ExpandableTextView contentText, @NonNull ExpandableTextView translatedText,
      @NonNull ImageView pictureView, @NonNull FrameLayout mediaContainer) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.timeText = timeText;
    this.contentText = contentText;
    this.translatedText = translatedText;
    this.pictureView = pictureView;
    this.mediaContainer = mediaContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check turns a null parent, which the annotation alone does not stop at run
    // time, into an immediate NullPointerException with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, this two-argument inflate attaches the new views to it. The
    // return value is dropped because the binding uses parent as its root.
    inflater.inflate(MomentIdRes.layoutMessageContent, parent);
    return bind(parent);
  }

  @NonNull
  public static MessageContentViewBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing child view.
    int id;
    // id is updated before each lookup, so a break leaves it on the missing view. If headerLayout
    // through pictureView resolve but the media container does not, the message names
    // messageMediaContainer. The root stays a plain View, so no cast limits its type.
    missingId: {
      id = MomentResIds.messageHeaderLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = MomentResIds.messageFooterLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = MomentResIds.messageTimeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = MomentResIds.messageContentText;
      ExpandableTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = MomentResIds.messageTranslatedText;
      ExpandableTextView translatedText = ViewBindings.findChildViewById(rootView, id);
      if (translatedText == null) {
        break missingId;
      }

      id = MomentResIds.messagePictureView;
      ImageView pictureView = ViewBindings.findChildViewById(rootView, id);
      if (pictureView == null) {
        break missingId;
      }

      id = MomentResIds.messageMediaContainer;
      FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      return new MessageContentViewBinding(rootView, headerLayout, footerLayout, timeText,
          contentText, translatedText, pictureView, mediaContainer);
    }
    // If the id has no name in the resources, getResourceName throws Resources.NotFoundException
    // instead of reaching this NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
