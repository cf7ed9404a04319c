/*
 * One picture handed between the pickers, the preview pagers and the uploaders: a key naming it,
 * the shown (thumbnail) address, the original address and the flags the screens set on it. It
 * travels in intents as a Serializable.
 */
package com.tencent.gamehelper.view.photoview;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

public class ImgUri implements Serializable {
    private static final long serialVersionUID = 1L;

    public String key;
    public String image;
    public String originalImage;
    public String imageDesc;
    public String avatar;
    public String leftTime;
    public long imgSize;
    public int report;
    public int markPicIndex;
    public boolean isGif;
    public boolean useSource;
    public boolean isSelected;

    public ImgUri(String key, String image) {
        this.key = key;
        this.image = image;
        this.originalImage = image;
    }

    public ImgUri(String key, String image, String originalImage, long imgSize) {
        this.key = key;
        this.image = image;
        this.originalImage = originalImage;
        this.imgSize = imgSize;
    }

    public ImgUri(String key, String image, String originalImage, int report) {
        this.key = key;
        this.image = image;
        this.originalImage = originalImage;
        this.report = report;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /** Whether a network address names a GIF picture (its path ends in .gif, or a gif format is asked). */
    public static boolean isGifNetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        int query = lower.indexOf('?');
        String path = query >= 0 ? lower.substring(0, query) : lower;
        return path.endsWith(".gif") || (query >= 0 && lower.substring(query).contains("gif"));
    }
}
