/*
 * Collects typed references to six required children of an action-item layout, found by ID under a
 * root of any View type. bind looks them up in a fixed order, stops at the first missing one and
 * throws an exception naming it. The private constructor stores the results, and getRoot returns
 * the view that was passed to bind.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import android.widget.ImageView;
import android.view.ViewGroup;
import com.tencent.gamehelper.R;

public final class ItemInfoActionLayoutBinding implements ViewBinding {

    public final LinearLayout firstLayout;

    public final TextView firstText;
    public final LinearLayout secondLayout;
    /**
     * Bound from the infoText ID rather than an action-prefixed one, so the layout must carry a
     * TextView under that ID or bind fails.
     */
    public final TextView secondText;
    public final FrameLayout frameLayout;
    public final RoundedImageView roundedImage;
    private final View rootView;

    /**
     * The root is stored as a plain View without a cast. findChildViewById searches only inside a
     * ViewGroup, though, so a root that is not a ViewGroup fails at the first lookup,
     * actionFirstLayout.
     */
    public static ItemInfoActionLayoutBinding bind(View view) {
        // i tracks the ID being looked up. For example, if both layouts and both texts resolve but
        // actionFrame does not, the exception message names actionFrame.
        int i = BizInfoResourceIds.actionFirstLayout;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = BizInfoResourceIds.actionFirstText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = BizInfoResourceIds.actionSecondLayout;
                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (linearLayout2 != null) {
                    i = BizInfoResourceIds.infoText;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView2 != null) {
                        i = BizInfoResourceIds.actionFrame;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                        if (frameLayout != null) {
                            i = BizInfoResourceIds.actionImage;
                            RoundedImageView roundedImageView = (RoundedImageView) ViewBindings.findChildViewById(view, i);
                            if (roundedImageView != null) {
                                ImageView actionImageView = ViewBindings.findChildViewById(view, R.id.action_image);
                                if (actionImageView == null) {
                                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.action_image)));
                                }

                                TextView actionText = ViewBindings.findChildViewById(view, R.id.action_text);
                                if (actionText == null) {
                                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.action_text)));
                                }

                                ViewGroup actionFrameView = ViewBindings.findChildViewById(view, R.id.action_frame);
                                if (actionFrameView == null) {
                                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.action_frame)));
                                }
                                return new ItemInfoActionLayoutBinding(view, linearLayout, textView, linearLayout2, textView2, frameLayout, roundedImageView, actionImageView, actionText, actionFrameView);
                            }
                        }
                    }
                }
            }
        }
        // Resolves i to its resource name for the message; this line is reached only when one of
        // the six lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

  public final ImageView actionImage;

  public final TextView actionText;

  public final ViewGroup actionFrame;


    private ItemInfoActionLayoutBinding(View view, LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, TextView textView2, FrameLayout frameLayout, RoundedImageView roundedImageView, ImageView actionImage, TextView actionText, ViewGroup actionFrame) {
        this.actionImage = actionImage;
        this.actionText = actionText;
        this.actionFrame = actionFrame;
        this.rootView = view;
        this.firstLayout = linearLayout;
        this.firstText = textView;
        this.secondLayout = linearLayout2;
        this.secondText = textView2;
        this.frameLayout = frameLayout;
        this.roundedImage = roundedImageView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
