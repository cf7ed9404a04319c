/*
 * Shows a WebView that loads the URL passed in the launching Intent's "url" extra, with JavaScript
 * and file access turned off and caching disabled.
 */
package com.tencent.upgrade.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.shiply.upgradeui.UpgradeUiIds;
import com.tencent.shiply.upgradeui.UpgradeUiLayouts;
import com.tencent.upgrade.util.LogUtil2;

public class UpgradeActiveActivity extends Activity {
    private WebView webView;

    /**
     * Must run after webView is found and before loadUrl so the settings apply to that load; wide
     * viewport with overview mode zooms the page out to fit the screen width.
     */
    protected void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        // Removes these interface names so no object is exposed to pages under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Remote WebView debugging is turned on only for debuggable builds.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UpgradeUiLayouts.upgradeDialogLayout);
        Intent intent = getIntent();
        // A missing extra yields null, which is logged and passed to loadUrl as is.
        String url = intent.getStringExtra("url");
        LogUtil2.log("UpgradeActiveActivity","onCreate url = "+url);
        webView = (WebView)findViewById(UpgradeUiIds.upgradeBackground);
        configureWebView();
        webView.loadUrl(url);
    }
}
