/*
 * Binds a vote item: an options layout, a frame and a question text under the shared title_frame
 * and title_text ids, a rounded avatar and a footer frame. bind finds them in that order, keeps
 * rootView uncast as root, and throws naming the first id not present.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;

public final class ItemInfoVoteBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final FrameLayout optionFrame;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final FrameLayout footerFrame;

  private ItemInfoVoteBinding(@NonNull View root, @NonNull LinearLayout optionsLayout,
      @NonNull FrameLayout optionFrame, @NonNull TextView questionText,
      @NonNull RoundedImageView avatar, @NonNull FrameLayout footerFrame) {
    this.root = root;
    this.optionsLayout = optionsLayout;
    this.optionFrame = optionFrame;
    this.questionText = questionText;
    this.avatar = avatar;
    this.footerFrame = footerFrame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ItemInfoVoteBinding bind(@NonNull View rootView) {
    int id;
    // options_layout is checked first, so an empty or non-ViewGroup root is reported under that
    // id. Later ids such as vote_avatar and vote_footer are searched only once every earlier one
    // was found.
    missingId: {
      id = BizInfoResourceIds.options_layout;
      LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = BizInfoResourceIds.title_frame;
      FrameLayout optionFrame = ViewBindings.findChildViewById(rootView, id);
      if (optionFrame == null) {
        break missingId;
      }

      id = BizInfoResourceIds.title_text;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = BizInfoResourceIds.vote_avatar;
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = BizInfoResourceIds.vote_footer;
      FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as root, provided all five
      // children resolve below it.
      return new ItemInfoVoteBinding(rootView, optionsLayout, optionFrame, questionText, avatar,
          footerFrame);
    }
    // Reached only via break, with id naming the failed lookup. No binding object exists on this
    // path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
