/*
 * Holds two shared image-loading configs: one uses default_image both while loading and on
 * failure, the other has separate loading and failure drawables.
 */
package com.tencent.gamehelper.utils;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.R;

/**
 * 默认图片加载配置实例
 */
public class ImageOptionsHolder {
    public static ImageConfig defaultImageOptions = new ImageConfig().setLoadingImage(R.drawable.default_image).setFailImage(R.drawable.default_image);

    public static ImageConfig altImageOptions = new ImageConfig().setLoadingImage(R.drawable.alt_image_loading).setFailImage(R.drawable.alt_image_failed);
}
