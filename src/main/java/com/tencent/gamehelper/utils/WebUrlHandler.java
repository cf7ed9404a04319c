/*
 * Decides what an article page does with a link: the app's own links go to JumpRouter, other
 * non-web links to the app that handles them; web links stay in the page.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class WebUrlHandler {

    public static boolean handleUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if (UrlInterceptor.handle(activity, url))
            return true;
        if (url.startsWith("http://") || url.startsWith("https://"))
            return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
