/*
 * A single-method contract: given a web view core and a string code, the implementer returns true
 * when it wants to take over that request.
 */
package com.tencent.gamehelper.webview2.logic;

import com.tencent.tencent_flutter_webview.interfaces.WebViewCore;

/**
 * 判断请求是否需要被拦截处理
 */
public interface RequestFilter {
    boolean shouldHandle(WebViewCore view, String code);
}
