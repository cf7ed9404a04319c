/*
 * Binds the comment layout: bind finds sixteen required children by IdRes ids under a LinearLayout
 * root, and inflate fills ResourceIdsH.comment_layout before handing its root to bind. Each lookup
 * is nested inside the previous one's null check, so the first missing view ends the chain with a
 * NullPointerException that names its id. The finished binding never changes, and one of its
 * public fields, linearLayout3, refers to the root itself rather than to a child.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.view.SlideDisableListView;
import com.tencent.skin.SkinButton;
import com.tencent.skin.SkinImageButton;
import com.tencent.skin.SkinImageView;
import android.widget.Button;
import android.widget.ImageButton;
import com.tencent.gamehelper.R;

/**
 * Fields are declared in a different order from the constructor's parameters; the constructor
 * assigns them by name, so declaration order has no effect on which view a field holds.
 */
public final class CommentLayoutBinding implements ViewBinding {
  public final SkinImageView skinImageView1;

  public final RelativeLayout relativeLayout2;

  public final SkinImageView skinImageView2;

  public final TextView textView3;

  public final LinearLayout linearLayout3;

  public final View view;

  public final SlideDisableListView slideDisableListView;

  public final SkinButton skinButton;

  /**
   * The root passed to bind, cast to LinearLayout and exposed through getRoot; the same object is
   * also stored in linearLayout3.
   */
  private final LinearLayout rootView;

  public final LinearLayout linearLayout1;

  public final TextView textView1;

  public final LinearLayout linearLayout2;

  public final SkinImageButton skinImageButton;

  public final RelativeLayout relativeLayout1;

  public final FrameLayout frameLayout;

  public final EditText editText;

  public final TextView textView2;

  public final ImageView imageView;

  /**
   * Takes the root first and then the children in lookup order, assigning purely by position, so
   * bind's argument list must keep this order; the root argument and linearLayout3 receive
   * the same object from bind.
   */

  public final SlideDisableListView commentList;

  public final EditText inputEdit;

  public final ImageView likeIcon;

  public final View emojiPanel;

  public final TextView titleText;

  public final TextView subtitleText;

  public final Button sendButton;

  public final TextView countText;

  public final ImageButton toggleButton;

  public final LinearLayout bottomBar;

  public final View commentRoot;

  public final ImageView commentIcon;

  private CommentLayoutBinding(LinearLayout rootView, LinearLayout linearLayout1, TextView textView1, LinearLayout linearLayout2, SkinImageButton skinImageButton, RelativeLayout relativeLayout1, FrameLayout frameLayout, EditText editText, TextView textView2, ImageView imageView, SkinImageView skinImageView1, RelativeLayout relativeLayout2, SkinImageView skinImageView2, TextView textView3, LinearLayout linearLayout3, View view, SlideDisableListView slideDisableListView, SkinButton skinButton, SlideDisableListView commentList, EditText inputEdit, ImageView likeIcon, View emojiPanel, TextView titleText, TextView subtitleText, Button sendButton, TextView countText, ImageButton toggleButton, LinearLayout bottomBar, View commentRoot, ImageView commentIcon) {
    this.commentList = commentList;
    this.inputEdit = inputEdit;
    this.likeIcon = likeIcon;
    this.emojiPanel = emojiPanel;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.sendButton = sendButton;
    this.countText = countText;
    this.toggleButton = toggleButton;
    this.bottomBar = bottomBar;
    this.commentRoot = commentRoot;
    this.commentIcon = commentIcon;
    this.rootView = rootView;
    this.linearLayout1 = linearLayout1;
    this.textView1 = textView1;
    this.linearLayout2 = linearLayout2;
    this.skinImageButton = skinImageButton;
    this.relativeLayout1 = relativeLayout1;
    this.frameLayout = frameLayout;
    this.editText = editText;
    this.textView2 = textView2;
    this.imageView = imageView;
    this.skinImageView1 = skinImageView1;
    this.relativeLayout2 = relativeLayout2;
    this.skinImageView2 = skinImageView2;
    this.textView3 = textView3;
    // bind passes the root cast to LinearLayout here as well, so
    // linearLayout3 and getRoot return the same view.
    this.linearLayout3 = linearLayout3;
    this.view = view;
    this.slideDisableListView = slideDisableListView;
    this.skinButton = skinButton;
  }

  /**
   * Looks up each child with ViewBindings.findChildViewById, casting it to its field's class, and
   * builds the binding only when all sixteen are found. i is set just before each lookup, so after
   * a null result it still names the missing id for the error below. A view with the right id but
   * an incompatible class throws ClassCastException instead.
   */
  public static CommentLayoutBinding bind(@NonNull View rootView) {
    int i = IdRes.comment_linear_layout_1;
    LinearLayout linearLayout1 = (LinearLayout)ViewBindings.findChildViewById(rootView, i);
    if (linearLayout1 != null) {
      i = IdRes.comment_text_view_1;
      TextView textView1 = (TextView)ViewBindings.findChildViewById(rootView, i);
      if (textView1 != null) {
        i = IdRes.comment_linear_layout_2;
        LinearLayout linearLayout2 = (LinearLayout)ViewBindings.findChildViewById(rootView, i);
        if (linearLayout2 != null) {
          i = IdRes.comment_skin_image_button;
          SkinImageButton skinImageButton = (SkinImageButton)ViewBindings.findChildViewById(rootView, i);
          if (skinImageButton != null) {
            i = IdRes.comment_relative_layout_1;
            RelativeLayout relativeLayout1 = (RelativeLayout)ViewBindings.findChildViewById(rootView, i);
            if (relativeLayout1 != null) {
              i = IdRes.comment_frame_layout;
              FrameLayout frameLayout = (FrameLayout)ViewBindings.findChildViewById(rootView, i);
              if (frameLayout != null) {
                i = IdRes.comment_edit_text;
                EditText editText = (EditText)ViewBindings.findChildViewById(rootView, i);
                if (editText != null) {
                  i = IdRes.comment_text_view_2;
                  TextView textView2 = (TextView)ViewBindings.findChildViewById(rootView, i);
                  if (textView2 != null) {
                    i = IdRes.comment_image_view;
                    ImageView imageView = (ImageView)ViewBindings.findChildViewById(rootView, i);
                    if (imageView != null) {
                      i = IdRes.comment_skin_image_view_1;
                      SkinImageView skinImageView1 = (SkinImageView)ViewBindings.findChildViewById(rootView, i);
                      if (skinImageView1 != null) {
                        i = IdRes.comment_relative_layout_2;
                        RelativeLayout relativeLayout2 = (RelativeLayout)ViewBindings.findChildViewById(rootView, i);
                        if (relativeLayout2 != null) {
                          i = IdRes.comment_skin_image_view_2;
                          SkinImageView skinImageView2 = (SkinImageView)ViewBindings.findChildViewById(rootView, i);
                          if (skinImageView2 != null) {
                            i = IdRes.comment_text_view_3;
                            TextView textView3 = (TextView)ViewBindings.findChildViewById(rootView, i);
                            if (textView3 != null) {
                              // The root is cast partway through the chain, after thirteen lookups
                              // have passed; a root that is not a LinearLayout throws
                              // ClassCastException here, and no id is reported.
                              LinearLayout linearLayout3 = (LinearLayout)rootView;
                              i = IdRes.comment_view;
                              // Kept as plain View with no cast, so this lookup can fail only by
                              // the id being absent.
                              View view = ViewBindings.findChildViewById(rootView, i);
                              if (view != null) {
                                i = IdRes.comment_slide_disable_list_view;
                                SlideDisableListView slideDisableListView = (SlideDisableListView)ViewBindings.findChildViewById(rootView, i);
                                if (slideDisableListView != null) {
                                  i = IdRes.comment_skin_button;
                                  SkinButton skinButton = (SkinButton)ViewBindings.findChildViewById(rootView, i);
                                  if (skinButton != null) {
                                    SlideDisableListView commentList = ViewBindings.findChildViewById(rootView, R.id.comment_list);
                                    if (commentList == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.comment_list)));
                                    }

                                    EditText inputEdit = ViewBindings.findChildViewById(rootView, R.id.input_edit);
                                    if (inputEdit == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.input_edit)));
                                    }

                                    ImageView likeIcon = ViewBindings.findChildViewById(rootView, R.id.like_icon);
                                    if (likeIcon == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.like_icon)));
                                    }

                                    View emojiPanel = ViewBindings.findChildViewById(rootView, R.id.emoji_panel);
                                    if (emojiPanel == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.emoji_panel)));
                                    }

                                    TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
                                    if (titleText == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.title_text)));
                                    }

                                    TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
                                    if (subtitleText == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.subtitle_text)));
                                    }

                                    Button sendButton = ViewBindings.findChildViewById(rootView, R.id.send_button);
                                    if (sendButton == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.send_button)));
                                    }

                                    TextView countText = ViewBindings.findChildViewById(rootView, R.id.count_text);
                                    if (countText == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.count_text)));
                                    }

                                    ImageButton toggleButton = ViewBindings.findChildViewById(rootView, R.id.toggle_button);
                                    if (toggleButton == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.toggle_button)));
                                    }

                                    LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, R.id.bottom_bar);
                                    if (bottomBar == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.bottom_bar)));
                                    }

                                    View commentRoot = ViewBindings.findChildViewById(rootView, R.id.comment_root);
                                    if (commentRoot == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.comment_root)));
                                    }

                                    ImageView commentIcon = ViewBindings.findChildViewById(rootView, R.id.comment_icon);
                                    if (commentIcon == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.comment_icon)));
                                    }
                                    return new CommentLayoutBinding(linearLayout3, linearLayout1, textView1, linearLayout2, skinImageButton, relativeLayout1, frameLayout, editText, textView2, imageView, skinImageView1, relativeLayout2, skinImageView2, textView3, linearLayout3, view, slideDisableListView, skinButton, commentList, inputEdit, likeIcon, emojiPanel, titleText, subtitleText, sendButton, countText, toggleButton, bottomBar, commentRoot, commentIcon); } 
                                } 
                              } 
                            } 
                          } 
                        } 
                      } 
                    } 
                  } 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // Reached only when a lookup returned null; getResourceName turns the id left in i into its
    // package:type/entry name for the message, and ids after it are never queried.
    String str = rootView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }

  /**
   * attachToRoot is always false, so inflate returns the layout root that bind needs; the view is
   * then added by hand, which requires parent to be non-null whenever attachToParent is
   * true.
   */
  @NonNull
  public static CommentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(ResourceIdsH.comment_layout, parent, false);
    if (attachToParent)
      parent.addView(view); 
    // Binding runs after attaching, so a missing child throws with the view already added to the
    // parent.
    return bind(view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
