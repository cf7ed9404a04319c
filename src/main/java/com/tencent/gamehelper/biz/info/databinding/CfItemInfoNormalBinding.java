/*
 * Wraps a view tree and seven required children: two FrameLayouts, a GifImageView, an
 * SvgImageView, a TextView, a SkinImageView and a RelativeLayout, kept as final fields. The static
 * bind method looks each child up under the given root in a fixed order. Only when all seven are
 * found does it call the private constructor. The first missing child ends the search with an
 * exception that names its id.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meg7.widget.SvgImageView;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.skin.SkinImageView;

import pl.droidsonroids.gif.GifImageView;

public final class CfItemInfoNormalBinding implements ViewBinding {
    @NonNull
    private final View root;

    public final FrameLayout frameLayout;

    public final GifImageView gifImage;

    public final SvgImageView svgImage;

    public final FrameLayout secondFrameLayout;

    public final TextView textView;

    public final SkinImageView skinImage;

    public final RelativeLayout relativeLayout;

    /**
     * Private, so bind is the only way to create an instance; it stores the given references
     * unchanged, keeping root as a plain View.
     */
    private CfItemInfoNormalBinding(View root, FrameLayout frameLayout, GifImageView gifImage, SvgImageView svgImage,
            FrameLayout secondFrameLayout, TextView textView, SkinImageView skinImage, RelativeLayout relativeLayout) {
        this.root = root;
        this.frameLayout = frameLayout;
        this.gifImage = gifImage;
        this.svgImage = svgImage;
        this.secondFrameLayout = secondFrameLayout;
        this.textView = textView;
        this.skinImage = skinImage;
        this.relativeLayout = relativeLayout;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Precondition: view must contain every required child. If svgImage and textView are both
     * absent, the search stops at svgImage, so the message names svgImage's resource and textView
     * is never looked up. A child found under the right id but of another class fails its cast
     * with ClassCastException instead of producing this message.
     */
    public static CfItemInfoNormalBinding bind(View view) {
        // id keeps the last looked-up view id so a missing view can be reported by name
        int id = BizInfoResourceIds.frameLayout;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
            id = BizInfoResourceIds.gifImage;
            GifImageView gifImage = (GifImageView) ViewBindings.findChildViewById(view, id);
            if (gifImage != null) {
                id = BizInfoResourceIds.svgImage;
                SvgImageView svgImage = (SvgImageView) ViewBindings.findChildViewById(view, id);
                if (svgImage != null) {
                    id = BizInfoResourceIds.secondFrameLayout;
                    FrameLayout secondFrameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                    if (secondFrameLayout != null) {
                        id = BizInfoResourceIds.textView;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView != null) {
                            id = BizInfoResourceIds.skinImage;
                            SkinImageView skinImage = (SkinImageView) ViewBindings.findChildViewById(view, id);
                            if (skinImage != null) {
                                id = BizInfoResourceIds.relativeLayout;
                                RelativeLayout relativeLayout =
                                        (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                if (relativeLayout != null) {
                                    return new CfItemInfoNormalBinding(view, frameLayout, gifImage, svgImage,
                                            secondFrameLayout, textView, skinImage, relativeLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. id then holds that lookup's id, which
        // getResourceName turns into a readable name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
