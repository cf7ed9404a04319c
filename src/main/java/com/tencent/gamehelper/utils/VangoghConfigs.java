/*
 * Holds two shared image-loading configs that each show one default drawable both while loading
 * and on error; the secondary config uses the secondary drawable.
 */
package com.tencent.gamehelper.utils;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;

public class VangoghConfigs {
    public static ImageConfig primaryConfig = new ImageConfig().placeholder(DrawableRes.default_image).error(DrawableRes.default_image);
    public static ImageConfig secondaryConfig = new ImageConfig().placeholder(DrawableRes.default_image_secondary).error(DrawableRes.default_image_secondary);

    // The names other callers use for the primary image config.
    public static ImageConfig defaultOptions = primaryConfig;
    public static ImageConfig defaultImageOptions = primaryConfig;
    public static ImageConfig thumbnailOptions = primaryConfig;
}
