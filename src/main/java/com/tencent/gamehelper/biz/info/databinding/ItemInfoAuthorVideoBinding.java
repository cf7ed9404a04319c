/*
 * Gathers typed references to nine required children of an author video item whose root is a
 * RelativeLayout. bind first casts the root, then looks up the avatar group, texts, frame, images,
 * nickname group and linear layout in that order, throwing on the first absent ID. The private
 * constructor stores the results, and getRoot returns the root. The root is also exposed as
 * contentLayout, so both fields name one object.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meg7.widget.SvgImageView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.R;

public final class ItemInfoAuthorVideoBinding implements ViewBinding {

    /**
     * Same object as rootView, because bind passes the cast root for both constructor arguments.
     */
    public final RelativeLayout contentLayout;

    public final ComAvatarViewGroup avatarGroup;
    public final TextView firstText;
    public final FrameLayout imageFrame;
    /**
     * Found under the shared infoImage ID, which ItemInfoLongPicBinding resolves as a
     * RoundedImageView instead, so the view class behind that ID differs by layout.
     */
    public final SvgImageView svgImage;
    public final ImageView iconImage;
    public final ComLeftNickNameGroup nickNameGroup;
    public final TextView secondText;
    public final TextView thirdText;
    public final LinearLayout linearLayout;
    private final RelativeLayout rootView;

    /**
     * All nine IDs must be present among the root's descendants. ViewBindings.findChildViewById
     * does not match the root itself, so a root that carries one of these IDs does not count.
     */
    public static ItemInfoAuthorVideoBinding bind(View view) {
        // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
        // ClassCastException even when every child is present.
        RelativeLayout relativeLayout = (RelativeLayout) view;
        // i is overwritten before each lookup and so still holds the failing ID when control
        // reaches the throw. For example, with the avatar group, first text and frame present but
        // infoImage absent, the message names infoImage.
        int i = BizInfoResourceIds.authorAvatarGroup;
        ComAvatarViewGroup comAvatarViewGroup = (ComAvatarViewGroup) ViewBindings.findChildViewById(view, i);
        if (comAvatarViewGroup != null) {
            i = BizInfoResourceIds.authorFirstText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = BizInfoResourceIds.authorFrame;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                if (frameLayout != null) {
                    i = BizInfoResourceIds.infoImage;
                    SvgImageView svgImageView = (SvgImageView) ViewBindings.findChildViewById(view, i);
                    if (svgImageView != null) {
                        i = BizInfoResourceIds.authorIcon;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageView != null) {
                            i = BizInfoResourceIds.authorNickNameGroup;
                            ComLeftNickNameGroup comLeftNickNameGroup = (ComLeftNickNameGroup) ViewBindings.findChildViewById(view, i);
                            if (comLeftNickNameGroup != null) {
                                i = BizInfoResourceIds.authorSecondText;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView2 != null) {
                                    i = BizInfoResourceIds.authorThirdText;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView3 != null) {
                                        i = BizInfoResourceIds.authorLayout;
                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (linearLayout != null) {
                                            // Argument order matches the constructor: the root
                                            // twice, then the children in lookup order.
                                            TextView authorName = ViewBindings.findChildViewById(view, R.id.author_name);
                                            if (authorName == null) {
                                              throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.author_name)));
                                            }

                                            ImageView badgeImage = ViewBindings.findChildViewById(view, R.id.badge_image);
                                            if (badgeImage == null) {
                                              throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.badge_image)));
                                            }

                                            TextView subtitle = ViewBindings.findChildViewById(view, R.id.subtitle);
                                            if (subtitle == null) {
                                              throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.subtitle)));
                                            }

                                            TextView timeText = ViewBindings.findChildViewById(view, R.id.time_text);
                                            if (timeText == null) {
                                              throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.time_text)));
                                            }

                                            View footer = ViewBindings.findChildViewById(view, R.id.footer);
                                            if (footer == null) {
                                              throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.footer)));
                                            }
                                            return new ItemInfoAuthorVideoBinding(relativeLayout, relativeLayout, comAvatarViewGroup, textView, frameLayout, svgImageView, imageView, comLeftNickNameGroup, textView2, textView3, linearLayout, authorName, badgeImage, subtitle, timeText, footer);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns i into a readable name
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

  public final TextView authorName;

  public final ImageView badgeImage;

  public final TextView subtitle;

  public final TextView timeText;

  public final View footer;


    private ItemInfoAuthorVideoBinding(RelativeLayout relativeLayout, RelativeLayout relativeLayout2, ComAvatarViewGroup comAvatarViewGroup, TextView textView, FrameLayout frameLayout, SvgImageView svgImageView, ImageView imageView, ComLeftNickNameGroup comLeftNickNameGroup, TextView textView2, TextView textView3, LinearLayout linearLayout, TextView authorName, ImageView badgeImage, TextView subtitle, TextView timeText, View footer) {
        this.authorName = authorName;
        this.badgeImage = badgeImage;
        this.subtitle = subtitle;
        this.timeText = timeText;
        this.footer = footer;
        this.rootView = relativeLayout;
        this.contentLayout = relativeLayout2;
        this.avatarGroup = comAvatarViewGroup;
        this.firstText = textView;
        this.imageFrame = frameLayout;
        this.svgImage = svgImageView;
        this.iconImage = imageView;
        this.nickNameGroup = comLeftNickNameGroup;
        this.secondText = textView2;
        this.thirdText = textView3;
        this.linearLayout = linearLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
