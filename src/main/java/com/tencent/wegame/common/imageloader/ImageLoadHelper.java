/*
 * Adds loadImageWithListener, which goes through ImageLoader's view path without the no-cache
 * override. The view shows the image and the listener receives it.
 */
package com.tencent.wegame.common.imageloader;

import android.widget.ImageView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;

/**
 * ImageLoader under the name some callers use.
 */
public class ImageLoadHelper extends ImageLoader {

    public static void loadImageWithListener(String url, ImageView view, ImageConfig config, ImageLoadListener listener) {
        into(url, view, config, listener, false);
    }
}
