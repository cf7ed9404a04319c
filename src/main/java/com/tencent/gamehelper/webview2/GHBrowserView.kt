/*
 * Holds one X5WebView inside an inflated browser layout and exposes it through the WebViewHolder
 * interface as core. The constructor inflates the layout, finds four containers by id and adds the
 * web view to its container at full width and height, so the web view is in the view tree as soon
 * as the object exists. Callers such as GHBrowserBuilder then fill the top, bottom and overlay
 * containers through the add methods.
 */
package com.tencent.gamehelper.webview2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.tencent.gamehelper.R
import com.tencent.tencent_flutter_webview.interfaces.WebViewHolder

class GHBrowserView(val context: Context, private val params: GHBrowserParams): WebViewHolder {

    private val webView: X5WebView = X5WebView(context)
    private val rootView: View
    private val webViewContainer: LinearLayout
    private val topBarContainer: LinearLayout
    private val bottomBarContainer: LinearLayout
    private val overlayContainer: FrameLayout

    override fun getCore(): X5WebView = webView

    fun getWebView(): X5WebView = webView

    init {
        // 加载布局
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_g_h_browser, null, false)
        webViewContainer = rootView.findViewById(R.id.webview)
        topBarContainer = rootView.findViewById(R.id.webview_top_bar)
        bottomBarContainer = rootView.findViewById(R.id.webview_bottom_bar)
        overlayContainer = rootView.findViewById(R.id.webview_overlay)
        attachWebView()
    }


    override fun getView(): View = rootView

    fun getTopBarContainer(): ViewGroup = topBarContainer

    fun getOverlayContainer(): ViewGroup = overlayContainer


    fun addTopView(view: View) {
        topBarContainer.addView(view)
    }

    fun addBottomView(view: View) {
        bottomBarContainer.addView(view)
    }

    fun addOverlayView(view: View) {
        overlayContainer.addView(view)
    }

    /**
     * Only the web view is destroyed here; the layout and the views added to it are not touched.
     */
    fun destroy() {
        webView.destroy()
    }

    private fun attachWebView() {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView.layoutParams = layoutParams
        webViewContainer.addView(webView)
    }

}
