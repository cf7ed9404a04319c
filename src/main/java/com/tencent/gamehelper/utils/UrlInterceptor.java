/*
 * Takes over the app's own links (helper://...?json=<jump JSON>) that a web page opens, and hands
 * them to JumpRouter.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.gamehelper.router.JumpRouter;

public class UrlInterceptor {
    public static final String SCHEME = "helper";

    public static boolean handle(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return false;
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme()) || !uri.isHierarchical())
            return false;
        String json = uri.getQueryParameter("json");
        if (TextUtils.isEmpty(json))
            return false;
        JumpRouter.jumpWithJson(context, json, null);
        return true;
    }
}
