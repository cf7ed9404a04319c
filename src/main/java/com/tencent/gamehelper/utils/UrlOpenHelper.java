/*
 * The name the web view's URL interception uses for UrlInterceptor.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;

public class UrlOpenHelper {

    public static boolean handleUrl(Context context, String url) {
        return UrlInterceptor.handle(context, url);
    }
}
