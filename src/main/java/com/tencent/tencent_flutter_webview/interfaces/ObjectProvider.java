/*
 * Supplies an untyped object for a given FlutterWebViewClient.
 */
package com.tencent.tencent_flutter_webview.interfaces;

import com.tencent.tencent_flutter_webview.FlutterWebViewClient;

public interface ObjectProvider {
    Object provide(FlutterWebViewClient flutterWebViewClient);
}
