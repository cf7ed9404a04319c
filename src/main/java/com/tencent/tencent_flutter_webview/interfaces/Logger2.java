/*
 * WebViewLog maps debug, error, info and warn onto d, e, i and w.
 */
package com.tencent.tencent_flutter_webview.interfaces;

public interface Logger2 {
    void d(String str, String str2);

    void e(String str, String str2);

    void i(String str, String str2);

    void w(String str, String str2);
}
