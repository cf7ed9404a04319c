/*
 * Builds a WebViewHolder from an Android Context and a string-keyed map.
 */
package com.tencent.tencent_flutter_webview.interfaces;

import android.content.Context;

import java.util.Map;

public interface WebViewFactory {
    WebViewHolder create(Context context, Map<String, Object> map);
}
