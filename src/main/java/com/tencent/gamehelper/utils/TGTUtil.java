/*
 * File helpers under the name some callers use.
 */
package com.tencent.gamehelper.utils;

import java.io.FileInputStream;

public class TGTUtil {

    public static String getFileType(FileInputStream in) {
        return ImageUtil.getImageType(in);
    }
}
