/*
 * MD5 of a text as 32 lowercase hex characters, used to name cached and saved files after their
 * URL or key. The digest itself is StringUtil.md5's.
 */
package com.tencent.gamehelper.imagesave;

import com.tencent.common.util.StringUtil;

public class Md5Util {

    public static String md5(String text) {
        return StringUtil.md5(text == null ? "" : text);
    }

    public static String getMd5(String text) {
        return md5(text);
    }
}
