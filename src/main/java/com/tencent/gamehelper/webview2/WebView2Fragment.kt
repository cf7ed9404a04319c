/*
 * Shows a web page built by GHBrowserBuilder and can defer its creation through LazyLoadFragment.
 * onCreate reads the fragment arguments into GHBrowserParams and chooses the URL. createLazyView
 * then builds the page from those params and loads the URL, and onDestroyView destroys the page.
 */
package com.tencent.gamehelper.webview2

import android.os.Bundle
import android.view.ViewGroup
import com.tencent.common.log.TLog
import com.tencent.gamehelper.utils.bundleToMap
import com.tencent.gamehelper.LazyLoadFragment

class WebView2Fragment : LazyLoadFragment() {
    private var webPage: GHBrowserView? = null
    private var enableLazyLoad = false
    private var url: String? = null
    private var params = GHBrowserParams()

    /**
     * 从参数中读取配置并确定要加载的url
     */
    private fun initParams() {
        val args = getArguments()
        if (args != null){
            params.putParams(args.bundleToMap())
        }
        enableLazyLoad = params.params["enableLazyLoad"] as? Boolean ?: enableLazyLoad
        url = params.params["url"] as? String ?: url
        if (url == null) {
            // open_url is used only when url is missing or is not a String.
            url = params.params["open_url"] as? String
        }

        // If no URL was found, a null entry is stored and originalUrl keeps its previous value.
        params.editor.putParam("originalUrl", url)
            .apply()
    }

    /**
     * 数据发生变化时调用：重新加载webview
     */
    override fun onDataChanged(sender: Any?) {
        // 清除历史并重新加载当前webview
        val webView = webPage?.getWebView()
        if (webView != null){
            webView.clearHistory()
            webView.reload()
        }
    }

    override fun isLazyEnabled(): Boolean {
        return enableLazyLoad
    }

    override fun createLazyView(): ViewGroup? {
        // With no activity attached, no view is created.
        val activity = getActivity() ?: return null
        val page = GHBrowserBuilder(activity)
            .also {
                it.updateParams(params)
            }.build()
        
        val loadUrl = url
        // When the URL is empty, only an error is logged; the page is still stored and returned
        // without content.
        if (loadUrl != null && loadUrl.isNotEmpty()) {
            page.getWebView().loadUrl(loadUrl)
        } else {
            TLog.e(mSimpleName, "Cannot load url, which is empty!")
        }
        webPage = page
        return page.getView() as ViewGroup
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParams()
    }

    override fun onDestroyView() {
        // The page is destroyed before super.onDestroyView() runs.
        webPage?.destroy()
        super.onDestroyView()
    }
}
