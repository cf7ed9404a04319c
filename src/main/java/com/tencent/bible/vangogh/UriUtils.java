/*
 * Parses image addresses: web URLs and content/file/android.resource URIs as they are, and plain
 * file paths as file URIs. Empty text gives null.
 */
package com.tencent.bible.vangogh;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class UriUtils {

    public static Uri parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String s = url.trim();
        if (s.startsWith("/")) {
            return Uri.fromFile(new File(s));
        }
        return Uri.parse(s);
    }
}
