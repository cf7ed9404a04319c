/*
 * Entry screen of the deactivation flow: shows the condition notes page in a web view and enables
 * its confirm button only after the page has finished loading. Confirm opens
 * DeactiveAgreementActivity with request code 900. When that returns 10000, this screen closes as
 * well, carrying the cancel or completion back to whatever opened the flow.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 注销条件提示界面
 */
public class DeactiveIntroductionActivity extends DeactiveBaseActivity {

    WebView webView;
    View confirmButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class already sets result 10000 and finishes for this pair; this finish leaves
        // that outcome unchanged.
        if (requestCode == 900 && resultCode == 10000) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDeactiveIntroduction);
        setTitle("注销条件提示");
        confirmButton = findViewById(ViewIds.confirmButton);
        // Disabled until onPageFinished fires, so the user cannot move on before the notes have
        // loaded.
        confirmButton.setEnabled(false);
        webView = (WebView) findViewById(ViewIds.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String url = getResources().getString(StringIds.deactiveIntroductionUrl);
        // Stripped before loading, as on the other deactivation pages.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                confirmButton.setEnabled(true);
            }
        });
        webView.loadUrl(url);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeactiveIntroductionActivity.this, DeactiveAgreementActivity.class);
                startActivityForResult(intent, 900);
            }
        });
        // Sets up the cancel text again once the layout is in place; its click returns 10000.
        FunctionViewHelper.setupCancelButton(DeactiveIntroductionActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
