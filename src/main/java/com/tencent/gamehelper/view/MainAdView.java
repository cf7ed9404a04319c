/*
 * Advertisement strip above the main tab bar. Its ad is a home-page function entry (JSON): the
 * entry's icon is shown, and a tap opens the entry through the router. No ad hides the strip.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.router.JumpRouter;

import org.json.JSONObject;

public class MainAdView extends FrameLayout {
    private final ImageView imageView;

    public MainAdView(Context context) {
        this(context, null);
    }

    public MainAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(final JSONObject ad) {
        if (ad == null) {
            setVisibility(GONE);
            setOnClickListener(null);
            return;
        }
        HomePageFunction function = new HomePageFunction(ad.toString());
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(function.icon)) {
            ImageLoader2.with(this).load(function.icon).into(imageView);
        }
        setOnClickListener(v -> JumpRouter.jumpWithJsonObject(getContext(), ad));
    }
}
