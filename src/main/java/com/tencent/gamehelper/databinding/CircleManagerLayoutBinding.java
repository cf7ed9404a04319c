/*
 * Binds the circle manager layout to typed fields. bind looks up thirty-eight child views by their
 * IdRes ids under a given root, and both inflate methods first inflate
 * ResourceIdsH.circle_manager_layout and then hand its root to bind. The lookups run in a fixed
 * order, each nested inside the previous one's null check, so the first absent view stops the
 * chain and its id is reported in a NullPointerException. Once built, the binding never changes:
 * every field is final and set once by the private constructor, and getRoot returns the
 * FrameLayout root the views were found under.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.skin.SkinButton;
import com.tencent.skin.SkinCheckBox;
import com.tencent.skin.SkinImageView;
import android.widget.CheckBox;
import android.widget.Button;
import com.tencent.gamehelper.R;

/**
 * Instances come only from bind, because the constructor is private; both inflate overloads end by
 * calling bind, so every path runs the same lookups.
 */
public final class CircleManagerLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout; unlike the child views it is private and
   * reachable only through getRoot.
   */
  private final FrameLayout rootView;

  /**
   * Each public field holds the child found under the root with the matching IdRes id, for example
   * circleImageView1 comes from IdRes.circle_manager_circle_image_view_1; bind never builds an
   * instance with any of these left null.
   */
  public final CircleImageView circleImageView1;

  public final ImageView imageView1;

  public final SkinCheckBox skinCheckBox;

  public final TextView textView1;

  /**
   * Typed as plain View because bind stores the lookup for IdRes.circle_manager_view without a
   * cast, so any view class may carry that id in the layout.
   */
  public final View view;

  public final TextView textView2;

  public final TextView textView3;

  public final TextView textView4;

  public final LinearLayout linearLayout1;

  public final LinearLayout linearLayout2;

  public final SkinButton skinButton1;

  public final RelativeLayout relativeLayout1;

  public final LinearLayout linearLayout3;

  public final TextView textView5;

  public final SkinButton skinButton2;

  public final SkinButton skinButton3;

  public final LinearLayout linearLayout4;

  public final TextView textView6;

  public final SkinImageView skinImageView1;

  public final LinearLayout linearLayout5;

  public final TextView textView7;

  public final CircleImageView circleImageView2;

  public final CircleImageView circleImageView3;

  public final CircleImageView circleImageView4;

  /**
   * A child FrameLayout found by id, distinct from the FrameLayout root held in rootView.
   */
  public final FrameLayout frameLayout1;

  public final RelativeLayout relativeLayout2;

  public final ImageView imageView2;

  public final SkinImageView skinImageView2;

  public final SkinImageView skinImageView3;

  public final LinearLayout linearLayout6;

  public final TextView textView8;

  public final CircleImageView circleImageView5;

  public final TextView textView9;

  public final RelativeLayout relativeLayout3;

  public final TextView textView10;

  public final TextView textView11;

  public final LinearLayout linearLayout7;

  public final FrameLayout frameLayout2;

  /**
   * Assigns arguments to fields purely by position, so the argument order in bind must match this
   * parameter list exactly; swapping two arguments of the same type still compiles and silently
   * wires the wrong view into a field.
   */

  public final View bannerLayout;

  public final View bannerImage;

  public final View shareIcon;

  public final CircleImageView avatarView;

  public final TextView qrText;

  public final TextView statusText;

  public final TextView memberText;

  public final TextView titleText;

  public final TextView ownerName;

  public final ImageView ownerAvatar;

  public final View bodyLayout;

  public final TextView levelText;

  public final LinearLayout qrLayout;

  public final LinearLayout moreLayout;

  public final TextView moreText;

  public final ImageView memberIcon;

  public final CheckBox selectCheckBox;

  public final Button secondaryButton;

  public final View ownerLayout;

  public final View primaryButton;

  public final View actionButton;

  public final ImageView qrIcon;

  public final ImageView logoImage;

  public final FrameLayout bottomLayout;

  public final View headerLayout;

  public final View bannerContainer;

  private CircleManagerLayoutBinding(FrameLayout rootView, CircleImageView circleImageView1, ImageView imageView1, SkinCheckBox skinCheckBox, TextView textView1, View view, TextView textView2, TextView textView3, TextView textView4, LinearLayout linearLayout1, LinearLayout linearLayout2, SkinButton skinButton1, RelativeLayout relativeLayout1, LinearLayout linearLayout3, TextView textView5, SkinButton skinButton2, SkinButton skinButton3, LinearLayout linearLayout4, TextView textView6, SkinImageView skinImageView1, LinearLayout linearLayout5, TextView textView7, CircleImageView circleImageView2, CircleImageView circleImageView3, CircleImageView circleImageView4, FrameLayout frameLayout1, RelativeLayout relativeLayout2, ImageView imageView2, SkinImageView skinImageView2, SkinImageView skinImageView3, LinearLayout linearLayout6, TextView textView8, CircleImageView circleImageView5, TextView textView9, RelativeLayout relativeLayout3, TextView textView10, TextView textView11, LinearLayout linearLayout7, FrameLayout frameLayout2, View bannerLayout, View bannerImage, View shareIcon, CircleImageView avatarView, TextView qrText, TextView statusText, TextView memberText, TextView titleText, TextView ownerName, ImageView ownerAvatar, View bodyLayout, TextView levelText, LinearLayout qrLayout, LinearLayout moreLayout, TextView moreText, ImageView memberIcon, CheckBox selectCheckBox, Button secondaryButton, View ownerLayout, View primaryButton, View actionButton, ImageView qrIcon, ImageView logoImage, FrameLayout bottomLayout, View headerLayout, View bannerContainer) {
    this.bannerLayout = bannerLayout;
    this.bannerImage = bannerImage;
    this.shareIcon = shareIcon;
    this.avatarView = avatarView;
    this.qrText = qrText;
    this.statusText = statusText;
    this.memberText = memberText;
    this.titleText = titleText;
    this.ownerName = ownerName;
    this.ownerAvatar = ownerAvatar;
    this.bodyLayout = bodyLayout;
    this.levelText = levelText;
    this.qrLayout = qrLayout;
    this.moreLayout = moreLayout;
    this.moreText = moreText;
    this.memberIcon = memberIcon;
    this.selectCheckBox = selectCheckBox;
    this.secondaryButton = secondaryButton;
    this.ownerLayout = ownerLayout;
    this.primaryButton = primaryButton;
    this.actionButton = actionButton;
    this.qrIcon = qrIcon;
    this.logoImage = logoImage;
    this.bottomLayout = bottomLayout;
    this.headerLayout = headerLayout;
    this.bannerContainer = bannerContainer;
    // The first argument is the root view itself, which bind casts from its parameter, not a child
    // found by id.
    this.rootView = rootView;
    this.circleImageView1 = circleImageView1;
    this.imageView1 = imageView1;
    this.skinCheckBox = skinCheckBox;
    this.textView1 = textView1;
    this.view = view;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.skinButton1 = skinButton1;
    this.relativeLayout1 = relativeLayout1;
    this.linearLayout3 = linearLayout3;
    this.textView5 = textView5;
    this.skinButton2 = skinButton2;
    this.skinButton3 = skinButton3;
    this.linearLayout4 = linearLayout4;
    this.textView6 = textView6;
    this.skinImageView1 = skinImageView1;
    this.linearLayout5 = linearLayout5;
    this.textView7 = textView7;
    this.circleImageView2 = circleImageView2;
    this.circleImageView3 = circleImageView3;
    this.circleImageView4 = circleImageView4;
    this.frameLayout1 = frameLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.imageView2 = imageView2;
    this.skinImageView2 = skinImageView2;
    this.skinImageView3 = skinImageView3;
    this.linearLayout6 = linearLayout6;
    this.textView8 = textView8;
    this.circleImageView5 = circleImageView5;
    this.textView9 = textView9;
    this.relativeLayout3 = relativeLayout3;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.linearLayout7 = linearLayout7;
    this.frameLayout2 = frameLayout2;
  }

  /**
   * Walks the root's descendants one id at a time with ViewBindings.findChildViewById, each step
   * nested inside the previous non-null check, and builds the binding only when all thirty-eight
   * lookups succeed. Each result is cast to its declared widget class, so a view with the right id
   * but an incompatible class throws ClassCastException instead of being reported as missing. The
   * lookup order matters only for which id the error names when several are absent.
   */
  public static CircleManagerLayoutBinding bind(@NonNull View rootView) {
    // i is reassigned just before every lookup and left alone after a failure, so when the chain
    // breaks it still holds the id that came back null; the error path at the end depends on this.
    int i = IdRes.circle_manager_circle_image_view_1;
    CircleImageView circleImageView1 = (CircleImageView)ViewBindings.findChildViewById(rootView, i);
    if (circleImageView1 != null) {
      i = IdRes.circle_manager_image_view_1;
      ImageView imageView1 = (ImageView)ViewBindings.findChildViewById(rootView, i);
      if (imageView1 != null) {
        i = IdRes.circle_manager_skin_check_box;
        SkinCheckBox skinCheckBox = (SkinCheckBox)ViewBindings.findChildViewById(rootView, i);
        if (skinCheckBox != null) {
          i = IdRes.circle_manager_text_view_1;
          TextView textView1 = (TextView)ViewBindings.findChildViewById(rootView, i);
          if (textView1 != null) {
            i = IdRes.circle_manager_view;
            // No cast here, matching the plain View field, so this lookup can fail only by the id
            // being absent.
            View view = ViewBindings.findChildViewById(rootView, i);
            if (view != null) {
              i = IdRes.circle_manager_text_view_2;
              TextView textView2 = (TextView)ViewBindings.findChildViewById(rootView, i);
              if (textView2 != null) {
                i = IdRes.circle_manager_text_view_3;
                TextView textView3 = (TextView)ViewBindings.findChildViewById(rootView, i);
                if (textView3 != null) {
                  i = IdRes.circle_manager_text_view_4;
                  TextView textView4 = (TextView)ViewBindings.findChildViewById(rootView, i);
                  if (textView4 != null) {
                    i = IdRes.circle_manager_linear_layout_1;
                    LinearLayout linearLayout1 = (LinearLayout)ViewBindings.findChildViewById(rootView, i);
                    if (linearLayout1 != null) {
                      i = IdRes.circle_manager_linear_layout_2;
                      LinearLayout linearLayout2 = (LinearLayout)ViewBindings.findChildViewById(rootView, i);
                      if (linearLayout2 != null) {
                        i = IdRes.circle_manager_skin_button_1;
                        SkinButton skinButton1 = (SkinButton)ViewBindings.findChildViewById(rootView, i);
                        if (skinButton1 != null) {
                          i = IdRes.circle_manager_relative_layout_1;
                          RelativeLayout relativeLayout1 = (RelativeLayout)ViewBindings.findChildViewById(rootView, i);
                          if (relativeLayout1 != null) {
                            i = IdRes.circle_manager_linear_layout_3;
                            LinearLayout linearLayout3 = (LinearLayout)ViewBindings.findChildViewById(rootView, i);
                            if (linearLayout3 != null) {
                              i = IdRes.circle_manager_text_view_5;
                              TextView textView5 = (TextView)ViewBindings.findChildViewById(rootView, i);
                              if (textView5 != null) {
                                i = IdRes.circle_manager_skin_button_2;
                                SkinButton skinButton2 = (SkinButton)ViewBindings.findChildViewById(rootView, i);
                                if (skinButton2 != null) {
                                  i = IdRes.circle_manager_skin_button_3;
                                  SkinButton skinButton3 = (SkinButton)ViewBindings.findChildViewById(rootView, i);
                                  if (skinButton3 != null) {
                                    i = IdRes.circle_manager_linear_layout_4;
                                    LinearLayout linearLayout4 = (LinearLayout)ViewBindings.findChildViewById(rootView, i);
                                    if (linearLayout4 != null) {
                                      i = IdRes.circle_manager_text_view_6;
                                      TextView textView6 = (TextView)ViewBindings.findChildViewById(rootView, i);
                                      if (textView6 != null) {
                                        i = IdRes.circle_manager_skin_image_view_1;
                                        SkinImageView skinImageView1 = (SkinImageView)ViewBindings.findChildViewById(rootView, i);
                                        if (skinImageView1 != null) {
                                          i = IdRes.circle_manager_linear_layout_5;
                                          LinearLayout linearLayout5 = (LinearLayout)ViewBindings.findChildViewById(rootView, i);
                                          if (linearLayout5 != null) {
                                            i = IdRes.circle_manager_text_view_7;
                                            TextView textView7 = (TextView)ViewBindings.findChildViewById(rootView, i);
                                            if (textView7 != null) {
                                              i = IdRes.circle_manager_circle_image_view_2;
                                              CircleImageView circleImageView2 = (CircleImageView)ViewBindings.findChildViewById(rootView, i);
                                              if (circleImageView2 != null) {
                                                i = IdRes.circle_manager_circle_image_view_3;
                                                CircleImageView circleImageView3 = (CircleImageView)ViewBindings.findChildViewById(rootView, i);
                                                if (circleImageView3 != null) {
                                                  i = IdRes.circle_manager_circle_image_view_4;
                                                  CircleImageView circleImageView4 = (CircleImageView)ViewBindings.findChildViewById(rootView, i);
                                                  if (circleImageView4 != null) {
                                                    i = IdRes.circle_manager_frame_layout_1;
                                                    // frameLayout1 and, later, frameLayout2 are
                                                    // children found by id, not the root.
                                                    FrameLayout frameLayout1 = (FrameLayout)ViewBindings.findChildViewById(rootView, i);
                                                    if (frameLayout1 != null) {
                                                      i = IdRes.circle_manager_relative_layout_2;
                                                      RelativeLayout relativeLayout2 = (RelativeLayout)ViewBindings.findChildViewById(rootView, i);
                                                      if (relativeLayout2 != null) {
                                                        i = IdRes.circle_manager_image_view_2;
                                                        ImageView imageView2 = (ImageView)ViewBindings.findChildViewById(rootView, i);
                                                        if (imageView2 != null) {
                                                          i = IdRes.circle_manager_skin_image_view_2;
                                                          SkinImageView skinImageView2 = (SkinImageView)ViewBindings.findChildViewById(rootView, i);
                                                          if (skinImageView2 != null) {
                                                            i = IdRes.circle_manager_skin_image_view_3;
                                                            SkinImageView skinImageView3 = (SkinImageView)ViewBindings.findChildViewById(rootView, i);
                                                            if (skinImageView3 != null) {
                                                              i = IdRes.circle_manager_linear_layout_6;
                                                              LinearLayout linearLayout6 = (LinearLayout)ViewBindings.findChildViewById(rootView, i);
                                                              if (linearLayout6 != null) {
                                                                i = IdRes.circle_manager_text_view_8;
                                                                TextView textView8 = (TextView)ViewBindings.findChildViewById(rootView, i);
                                                                if (textView8 != null) {
                                                                  i = IdRes.circle_manager_circle_image_view_5;
                                                                  CircleImageView circleImageView5 = (CircleImageView)ViewBindings.findChildViewById(rootView, i);
                                                                  if (circleImageView5 != null) {
                                                                    i = IdRes.circle_manager_text_view_9;
                                                                    TextView textView9 = (TextView)ViewBindings.findChildViewById(rootView, i);
                                                                    if (textView9 != null) {
                                                                      i = IdRes.circle_manager_relative_layout_3;
                                                                      RelativeLayout relativeLayout3 = (RelativeLayout)ViewBindings.findChildViewById(rootView, i);
                                                                      if (relativeLayout3 != null) {
                                                                        i = IdRes.circle_manager_text_view_10;
                                                                        TextView textView10 = (TextView)ViewBindings.findChildViewById(rootView, i);
                                                                        if (textView10 != null) {
                                                                          i = IdRes.circle_manager_text_view_11;
                                                                          TextView textView11 = (TextView)ViewBindings.findChildViewById(rootView, i);
                                                                          if (textView11 != null) {
                                                                            i = IdRes.circle_manager_linear_layout_7;
                                                                            LinearLayout linearLayout7 = (LinearLayout)ViewBindings.findChildViewById(rootView, i);
                                                                            if (linearLayout7 != null) {
                                                                              i = IdRes.circle_manager_frame_layout_2;
                                                                              FrameLayout frameLayout2 = (FrameLayout)ViewBindings.findChildViewById(rootView, i);
                                                                              // This is the last lookup. Only when it succeeds is
                                                                              // the root itself cast to FrameLayout and passed
                                                                              // first, so a root of another class throws
                                                                              // ClassCastException even though every child was
                                                                              // found.
                                                                              if (frameLayout2 != null) {
                                                                                View bannerLayout = ViewBindings.findChildViewById(rootView, R.id.banner_layout);
                                                                                if (bannerLayout == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.banner_layout)));
                                                                                }

                                                                                View bannerImage = ViewBindings.findChildViewById(rootView, R.id.banner_image);
                                                                                if (bannerImage == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.banner_image)));
                                                                                }

                                                                                View shareIcon = ViewBindings.findChildViewById(rootView, R.id.share_icon);
                                                                                if (shareIcon == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.share_icon)));
                                                                                }

                                                                                CircleImageView avatarView = ViewBindings.findChildViewById(rootView, R.id.avatar_view);
                                                                                if (avatarView == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.avatar_view)));
                                                                                }

                                                                                TextView qrText = ViewBindings.findChildViewById(rootView, R.id.qr_text);
                                                                                if (qrText == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.qr_text)));
                                                                                }

                                                                                TextView statusText = ViewBindings.findChildViewById(rootView, R.id.status_text);
                                                                                if (statusText == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.status_text)));
                                                                                }

                                                                                TextView memberText = ViewBindings.findChildViewById(rootView, R.id.member_text);
                                                                                if (memberText == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.member_text)));
                                                                                }

                                                                                TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
                                                                                if (titleText == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.title_text)));
                                                                                }

                                                                                TextView ownerName = ViewBindings.findChildViewById(rootView, R.id.owner_name);
                                                                                if (ownerName == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.owner_name)));
                                                                                }

                                                                                ImageView ownerAvatar = ViewBindings.findChildViewById(rootView, R.id.owner_avatar);
                                                                                if (ownerAvatar == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.owner_avatar)));
                                                                                }

                                                                                View bodyLayout = ViewBindings.findChildViewById(rootView, R.id.body_layout);
                                                                                if (bodyLayout == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.body_layout)));
                                                                                }

                                                                                TextView levelText = ViewBindings.findChildViewById(rootView, R.id.level_text);
                                                                                if (levelText == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.level_text)));
                                                                                }

                                                                                LinearLayout qrLayout = ViewBindings.findChildViewById(rootView, R.id.qr_layout);
                                                                                if (qrLayout == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.qr_layout)));
                                                                                }

                                                                                LinearLayout moreLayout = ViewBindings.findChildViewById(rootView, R.id.more_layout);
                                                                                if (moreLayout == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.more_layout)));
                                                                                }

                                                                                TextView moreText = ViewBindings.findChildViewById(rootView, R.id.more_text);
                                                                                if (moreText == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.more_text)));
                                                                                }

                                                                                ImageView memberIcon = ViewBindings.findChildViewById(rootView, R.id.member_icon);
                                                                                if (memberIcon == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.member_icon)));
                                                                                }

                                                                                CheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, R.id.select_check_box);
                                                                                if (selectCheckBox == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.select_check_box)));
                                                                                }

                                                                                Button secondaryButton = ViewBindings.findChildViewById(rootView, R.id.secondary_button);
                                                                                if (secondaryButton == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.secondary_button)));
                                                                                }

                                                                                View ownerLayout = ViewBindings.findChildViewById(rootView, R.id.owner_layout);
                                                                                if (ownerLayout == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.owner_layout)));
                                                                                }

                                                                                View primaryButton = ViewBindings.findChildViewById(rootView, R.id.primary_button);
                                                                                if (primaryButton == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.primary_button)));
                                                                                }

                                                                                View actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
                                                                                if (actionButton == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.action_button)));
                                                                                }

                                                                                ImageView qrIcon = ViewBindings.findChildViewById(rootView, R.id.qr_icon);
                                                                                if (qrIcon == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.qr_icon)));
                                                                                }

                                                                                ImageView logoImage = ViewBindings.findChildViewById(rootView, R.id.logo_image);
                                                                                if (logoImage == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.logo_image)));
                                                                                }

                                                                                FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.bottom_layout);
                                                                                if (bottomLayout == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.bottom_layout)));
                                                                                }

                                                                                View headerLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout);
                                                                                if (headerLayout == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.header_layout)));
                                                                                }

                                                                                View bannerContainer = ViewBindings.findChildViewById(rootView, R.id.banner_container);
                                                                                if (bannerContainer == null) {
                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.banner_container)));
                                                                                }
                                                                                return new CircleManagerLayoutBinding((FrameLayout)rootView, circleImageView1, imageView1, skinCheckBox, textView1, view, textView2, textView3, textView4, linearLayout1, linearLayout2, skinButton1, relativeLayout1, linearLayout3, textView5, skinButton2, skinButton3, linearLayout4, textView6, skinImageView1, linearLayout5, textView7, circleImageView2, circleImageView3, circleImageView4, frameLayout1, relativeLayout2, imageView2, skinImageView2, skinImageView3, linearLayout6, textView8, circleImageView5, textView9, relativeLayout3, textView10, textView11, linearLayout7, frameLayout2, bannerLayout, bannerImage, shareIcon, avatarView, qrText, statusText, memberText, titleText, ownerName, ownerAvatar, bodyLayout, levelText, qrLayout, moreLayout, moreText, memberIcon, selectCheckBox, secondaryButton, ownerLayout, primaryButton, actionButton, qrIcon, logoImage, bottomLayout, headerLayout, bannerContainer); }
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
                }
              }
            }
          }
        }
      }
    }
    // Reached only after some lookup returned null. getResourceName turns the int id still in i
    // into its package:type/entry name. For example, if the circle_manager_skin_check_box view is
    // absent, the first two lookups pass, i holds that third id, its name goes into the message,
    // and the later ids are never queried.
    String str = rootView.getResources().getResourceName(i);
    // Throws instead of returning null, so a caller never receives a binding with unfilled fields.
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }

  /**
   * Inflates with no parent and without attaching; with a null parent LayoutInflater does not
   * apply the root's layout parameters from XML, so whoever adds the view later must supply them.
   */
  @NonNull
  public static CircleManagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleManagerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, which is what bind must receive; a parent, when given, only supplies the root's
    // layout parameters.
    View view = inflater.inflate(ResourceIdsH.circle_manager_layout, parent, false);
    // Attaching is done by hand instead, which requires parent to be non-null whenever
    // attachToParent is true.
    if (attachToParent)
      parent.addView(view); 
    // Binding runs after attaching, so if a required child is missing the exception is thrown with
    // the view already added to the parent.
    return bind(view);
  }

  /**
   * Narrows the return type from the View that ViewBinding declares to FrameLayout, so callers can
   * use FrameLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }
}
