/*
 * Collects typed references to the GIF view, rounded image, two frames and text of a long-picture
 * item under a LinearLayout root. bind looks these up by ID in that order and throws an exception
 * naming the first absent one. After all are found it casts the root and passes it twice, so
 * rootView and contentLayout are one object.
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

import pl.droidsonroids.gif.GifImageView;
import android.widget.ImageView;
import com.tencent.gamehelper.R;

public final class ItemInfoLongPicBinding implements ViewBinding {

    public final LinearLayout contentLayout;

    public final GifImageView gifImage;
    public final RoundedImageView roundedImage;
    public final FrameLayout firstFrame;
    public final FrameLayout secondFrame;
    public final TextView infoText;
    private final LinearLayout rootView;

    public static ItemInfoLongPicBinding bind(View view) {
        // i is reassigned before each lookup so the throw below reports the failing ID. For
        // example, if the GIF view and infoImage resolve but longPicFirstFrame does not, the
        // message names longPicFirstFrame.
        int i = BizInfoResourceIds.longPicGif;
        GifImageView gifImageView = (GifImageView) ViewBindings.findChildViewById(view, i);
        if (gifImageView != null) {
            // infoImage must be a RoundedImageView here; the cast fails with ClassCastException if
            // the view under that ID is another type.
            i = BizInfoResourceIds.infoImage;
            RoundedImageView roundedImageView = (RoundedImageView) ViewBindings.findChildViewById(view, i);
            if (roundedImageView != null) {
                i = BizInfoResourceIds.longPicFirstFrame;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                if (frameLayout != null) {
                    i = BizInfoResourceIds.longPicSecondFrame;
                    FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, i);
                    if (frameLayout2 != null) {
                        i = BizInfoResourceIds.infoText;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView != null) {
                            // Cast only after all five children resolve, so missing IDs are
                            // reported before a wrong root type.
                            LinearLayout linearLayout = (LinearLayout) view;
                            ImageView picImage = ViewBindings.findChildViewById(view, R.id.pic_image);
                            if (picImage == null) {
                              throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.pic_image)));
                            }

                            View picFrame2 = ViewBindings.findChildViewById(view, R.id.pic_frame2);
                            if (picFrame2 == null) {
                              throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.pic_frame2)));
                            }
                            return new ItemInfoLongPicBinding(linearLayout, gifImageView, roundedImageView, frameLayout, frameLayout2, textView, linearLayout, picImage, picFrame2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Parameter order differs from field order: the last argument is contentLayout, and bind
     * supplies the same LinearLayout for it as for the root.
     */

  public final ImageView picImage;

  public final View picFrame2;

    private ItemInfoLongPicBinding(LinearLayout linearLayout, GifImageView gifImageView, RoundedImageView roundedImageView, FrameLayout frameLayout, FrameLayout frameLayout2, TextView textView, LinearLayout linearLayout2, ImageView picImage, View picFrame2) {
        this.picImage = picImage;
        this.picFrame2 = picFrame2;
        this.rootView = linearLayout;
        this.gifImage = gifImageView;
        this.roundedImage = roundedImageView;
        this.firstFrame = frameLayout;
        this.secondFrame = frameLayout2;
        this.infoText = textView;
        this.contentLayout = linearLayout2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
