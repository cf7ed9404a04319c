/*
 * Shows the full deactivation agreement text in a JavaScript-enabled web view, opened from the
 * agreement screen's link; no result is passed back.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 注销协议详情界面
 */
public class DeactiveAgreementDetailActivity extends BaseActivity {
    WebView webView;
    /**
     * Uses plain startActivity rather than startActivityForResult, so this screen never takes part
     * in the 900/10000 close chain.
     */
    public static final void start(Activity from) {
        Intent intent = new Intent(from, DeactiveAgreementDetailActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDeactiveAgreementDetail);
        setTitle("账号注销协议");
        webView = (WebView) findViewById(ViewIds.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The same named JavaScript interfaces are stripped before loading as on the other
        // deactivation pages.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.loadUrl("https://game.example/account_cancellation_agreement.shtml");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view when the activity is destroyed.
        if (webView != null) {
            webView.destroy();
        }
    }
}
