/*
 * Contract a web view implementation fulfils: navigation history, URL loading with or without a
 * string map, JavaScript evaluation and interface binding, scroll and scale queries, cache
 * clearing and lifecycle.
 */
package com.tencent.tencent_flutter_webview.interfaces;

import android.webkit.ValueCallback;

import java.util.Map;

public interface WebViewCore {
    void addJavascriptInterface(Object object, String name);
    
    boolean canGoBack();
    
    boolean canGoForward();

    void clearCache(boolean includeDiskFiles);
    
    void destroy();

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
    
    int getContentHeight();

    float getScale();

    int getScrollX();

    int getScrollY();

    /**
     * Typed as Object, like the two client setters' arguments, so callers cast to the
     * implementation's own types.
     */
    Object getSettings();

    String getTitle();

    String getUrl();
    
    void goBack();

    void goForward();

    int getIdentityHash();

    boolean isAttached();
    
    void loadUrl(String url);
    
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);
    
    void onResume();
    
    void reload();
    
    void removeJavascriptInterface(String name);
    
    void scrollBy(int x, int y);

    void scrollTo(int x, int y);

    void setWebChromeClient2(Object client);
    
    void setWebViewClient2(Object client);
}
