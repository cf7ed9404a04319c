/*
 * Image view of local emoji pictures in chat: setGifResource shows a drawable resource and plays
 * it when it is a GIF.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class GifView extends GifImageView {
    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        setImageResource(resId);
    }
}
