/*
 * WebViewLog maps debug, error, info and warn onto d, e, i and w.
 */
package com.tencent.tencent_flutter_webview.interfaces;

public interface Logger2 {
    void d(String tag, String message);

    void e(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);
}
