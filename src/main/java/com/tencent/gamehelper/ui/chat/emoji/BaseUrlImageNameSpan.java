/*
 * Defines a StyleSpan that carries, rather than draws, what an image loader needs: the context,
 * the target TextView, the image URL and a set of display options. Getters expose each value. The
 * nested builder collects placeholder, error, size, padding and gravity settings through chained
 * setters.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.tencent.gamehelper.lib_emojis.R;

/** 
 * 带下载图片URL的图片名字span 
 */ 

public class BaseUrlImageNameSpan extends StyleSpan{ 
    /**
     * The four public fields are assigned once in the constructor and are also reachable through
     * the getters below.
     */
    public Context mContext; 
    public TextView mTv;
    public String mUrl; 
    public SpanOptionsBuilder mOptions;

    public BaseUrlImageNameSpan(Context context, TextView tv, String url, SpanOptionsBuilder builder){ 
        // Typeface.NORMAL means the span applies no bold or italic change to the text it covers.
        super(android.graphics.Typeface.NORMAL);
        mContext = context; 
        mTv = tv;
        mUrl = url;
        mOptions = builder;
    }


    public SpanOptionsBuilder getOptions() {
        return mOptions;
    }

    public TextView getTv() {
        return mTv;
    }

    public String getUrl() {
        return mUrl;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Each setter returns the same builder so calls can be chained. Fields are package-private, so
     * only code in this package reads them.
     */
    public static class SpanOptionsBuilder {
        /**
         * Kept as Integer so null can mean "not set", which a 0 resource id could not express.
         */
        Integer placeholderResId = null;
        Integer errorResId = null;
        int backgroundColor = R.color.emojiPanelHeight;
        int textColor = R.drawable.emojiIconXLarge;

        Drawable errorDrawable = null;
        /**
         * Width, height, padding and gravity default to 0 until their setters are called.
         */
        int width = 0;

        int height = 0;

        int padding = 0;

        int gravity = 0;


        public SpanOptionsBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public SpanOptionsBuilder setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public SpanOptionsBuilder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public SpanOptionsBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public SpanOptionsBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public SpanOptionsBuilder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public SpanOptionsBuilder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }
    }
}
