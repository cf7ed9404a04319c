/*
 * Static shortcuts that hand an image URL and target ImageView to ImageLoader. They differ only in
 * the ImageConfig they build: a placeholder, caches on or off, a load listener, or a version query
 * parameter.
 */
package com.tencent.gamehelper.imagesave;

import android.widget.ImageView;

import com.tencent.bible.utils.PackageUtil;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class ImageLoaderUtils {

    public static void load(String url, ImageView imageView) {
        ImageLoader.display(url, imageView);
    }

    public static void loadWithPlaceholder(String url, ImageView imageView, int placeholder) {
        // Passes a null listener to loadWithCallback.
        loadWithCallback(url, imageView, placeholder, null);
    }

    public static void loadWithOptions(String url, ImageView imageView, int placeholder, int width, int height) {
        ImageConfig options = new ImageConfig().setPlaceholderResId(placeholder)
            .setMemoryCacheEnabled(true)
            .setDiskCacheEnabled(true);

        ImageLoader.displayWithConfig(url, imageView, options);
    }

    public static void loadWithCallback(String url, ImageView imageView, int placeholder, ImageLoadListener callback) {
        ImageConfig options = new ImageConfig()
                .setPlaceholderResId(placeholder);

        ImageLoader.displayWithListener(url, imageView, options, callback);
    }


    /**
     * Turns off both memory and disk caching for this one request.
     */
    public static void loadWithoutCache(String url, ImageView imageView) {
        ImageConfig options = new ImageConfig()
                .setMemoryCacheEnabled(false)
                .setDiskCacheEnabled(false);

        ImageLoader.displayWithConfig(url, imageView, options);
    }

    /**
     * 在 url 后追加 appversion 参数后加载
     */
    public static void loadVersioned(String url, ImageView imageView) {
        // Returns without loading when either argument is null.
        if (imageView == null || url == null) return;
        int versionCode = PackageUtil.getVersionCode(imageView.getContext());
        // Picks the separator by whether a query string already exists. With version 5, "a.png"
        // becomes "a.png?appversion=5" and "a.png?x=1" becomes "a.png?x=1&appversion=5".
        if (url.contains("?")) {
            url += "&appversion=" + versionCode;
        } else {
            url += "?appversion=" + versionCode;
        }
        ImageLoader.display(url, imageView);
    }


}
