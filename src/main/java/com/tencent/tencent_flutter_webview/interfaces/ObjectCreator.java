/*
 * Creates an untyped object for a given FlutterWebViewClient on request.
 */
package com.tencent.tencent_flutter_webview.interfaces;

import com.tencent.tencent_flutter_webview.FlutterWebViewClient;

public interface ObjectCreator {
    Object createObject(FlutterWebViewClient flutterWebViewClient);
}
