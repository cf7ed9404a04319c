/*
 * The image format check of ImageUtil, under the name some callers use.
 */
package com.tencent.gamehelper.utils;

import java.io.FileInputStream;

public class ImageTypeUtils {

    public static String getImageType(FileInputStream in) {
        return ImageUtil.getImageType(in);
    }
}
