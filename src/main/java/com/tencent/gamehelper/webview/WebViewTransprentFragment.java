/*
 * WebViewFragment variant marked as a view pager tab, whose web view gets a transparent background
 * once the base class has built its views.
 */
package com.tencent.gamehelper.webview;

import com.tencent.gamehelper.ResStrings;

public class WebViewTransprentFragment extends WebViewFragment {
    public WebViewTransprentFragment() {
        setViewPagerTab(true);
    }

    @Override
    protected void initView() {
        super.initView();
        webView.setBackgroundColor(getContext().getResources().getColor(ResStrings.transparent));
    }
}
