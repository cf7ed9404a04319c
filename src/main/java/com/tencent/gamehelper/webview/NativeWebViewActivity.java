/*
 * Shows a single URL, passed in the intent under KEY_WEB_URL, in a plain WebView with JavaScript
 * and DOM storage turned on. The title starts from KEY_WEB_TITLE when one is given and is then
 * replaced by each page's own title. The back key walks back through WebView history, using the
 * start URL and previousUrl to decide when to stop going back and finish instead.
 */
package com.tencent.gamehelper.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.R;

import java.util.ArrayList;

/**
 * 原生WebView容器
 */
public class NativeWebViewActivity extends BaseActivity {

    private WebView webView;
    private String url = "";
    private String title = "";
    //加载过的页面记录
    private ArrayList<String> history = new ArrayList<>();
    //记录上一次返回键操作时的页面
    private String previousUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent the method returns before setContentView, so the activity stays empty.
        if (intent == null) {
            return;
        }

        url = intent.getStringExtra("KEY_WEB_URL");
        title = intent.getStringExtra("KEY_WEB_TITLE");

        setContentView(R.layout.ly_native_web_view);
        webView = (WebView) findViewById(R.id.webview);
        //页面跳转
        webView.loadUrl(url);
        //设置标题
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        //Webview属性设置
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //把加载过的页面记录到list中
                history.add(url);
                // Returning the default result lets the WebView load the link itself. Each link is
                // only appended to history, repeats included.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        WebSettings webSettings = webView.getSettings();
        //允许JS
        webSettings.setJavaScriptEnabled(true);
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //本地存储开关
        webSettings.setDomStorageEnabled(true);
        //(适应屏幕)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //页面进度变化
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String _title) {
                super.onReceivedTitle(view, _title);
                // Empty or about:blank titles are ignored, so the intent title or the last real
                // title stays.
                if (!TextUtils.isEmpty(_title) && !TextUtils.equals("about:blank", _title)) {
                    setTitle(_title);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键操作
            String originUrl = null;
            try {
                // Any failure while reading the current history item leaves originUrl null.
                originUrl = webView.copyBackForwardList().getCurrentItem().getOriginalUrl();
            } catch (Exception ignore) {

            }
            if (TextUtils.isEmpty(originUrl)) {
                finish();
                return super.onKeyDown(keyCode, event);
            }

            //页面可以后退且页面为新的页面
            if (webView.canGoBack() && !originUrl.equals(url) && !originUrl.equals(previousUrl)) {
                // For pages A (start), B and C: back at C stores C and goes to B; back at B
                // (neither A nor C) goes to A; back at A matches url and finishes. Remembering
                // previousUrl also ends the loop if going back lands on the same original URL
                // again.
                previousUrl = originUrl;
                webView.goBack();
                return true;
            } else {
                //页面退到首页时直接finish
                finish();
            }
        }
        // Non-back keys, and back presses that end in finish(), fall through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

}
