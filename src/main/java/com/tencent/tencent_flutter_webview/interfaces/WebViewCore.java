/*
 * Contract a web view implementation fulfils: navigation history, URL loading with or without a
 * string map, JavaScript evaluation and interface binding, scroll and scale queries, cache
 * clearing and lifecycle.
 */
package com.tencent.tencent_flutter_webview.interfaces;

import android.webkit.ValueCallback;

import java.util.Map;

public interface WebViewCore {
    void addJavascriptInterface(Object obj, String str);
    
    boolean canGoBack();
    
    boolean canGoForward();

    void clearCache(boolean z);
    
    void destroy();

    void evaluateJavascript(String str, ValueCallback<String> valueCallback);
    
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
    
    void loadUrl(String str);
    
    void loadUrl(String str, Map<String, String> map);
    
    void onResume();
    
    void reload();
    
    void removeJavascriptInterface(String str);
    
    void scrollBy(int i, int i2);

    void scrollTo(int i, int i2);

    void setWebChromeClient2(Object obj);
    
    void setWebViewClient2(Object obj);
}
