/*
 * Hosts a WebView2Fragment, either full screen or with the standard layout. onCreate runs in a
 * fixed order. First it reads the isFullscreen extra and applies window features before
 * super.onCreate. It then sets the layout, creates the fragment with the intent's extras as its
 * arguments and adds it (reusing a restored one instead), and finally applies
 * SoftKeyboardFixer.assistActivity.
 */
package com.tencent.gamehelper.webview

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResourceIdsH
import com.tencent.gamehelper.webview2.WebView2Fragment

open class WebView2Activity : BaseActivity() {
    protected lateinit var mWebViewFragment: WebView2Fragment

    private var isFullscreen: Boolean = false

    /**
     * 为Activity设置全屏模式，由参数isFullscreen决定是否全屏，全屏模式下隐藏标题栏。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before any content is set, so this runs first,
        // ahead of super.onCreate and setupLayout.
        this.applyFullscreenMode()
        super.onCreate(savedInstanceState)

        this.setupLayout()
        this.setupFragment()
        SoftKeyboardFixer.assistActivity(this)
    }

    override fun isCustomToolBar(): Boolean {
        return true
    }

    private fun applyFullscreenMode() {
        this.isFullscreen = this.getIntent().getBooleanExtra("isFullscreen", false)
        if (this.isFullscreen) {
            this.requestWindowFeature(1)
            this.getWindow().setFlags(1024, 1024)
        }
    }

    private fun setupLayout() {
        this.setContentView(ResourceIdsH.activity_web_view2)

        if (this.isFullscreen) {
            this.hideInternalActionBar()
        } else {
            // Outside fullscreen the intent gets toolBarType "normal". The fragment receives it
            // because setupFragment reads the intent's extras afterwards.
            this.getIntent().putExtra("toolBarType", "normal")
        }

        // If the layout has no title bar view, the method returns. Otherwise the bar is hidden in
        // both modes.
        val titleLayout: View? = this.findViewById<View?>(IdRes.title_bar)
            ?: return
        titleLayout!!.setVisibility(View.GONE)
    }

    private fun setupFragment() {
        val restored = this.getSupportFragmentManager()
            .findFragmentById(IdRes.fragment_container) as? WebView2Fragment
        if (restored != null) {
            this.mWebViewFragment = restored
            return
        }
        this.mWebViewFragment = WebView2Fragment()
        val bundle = getIntent().getExtras()
        // Without extras, the fragment gets no arguments at all.
        if (bundle != null) {
            this.mWebViewFragment.setArguments(bundle)
        }
        this.getSupportFragmentManager().beginTransaction().add(IdRes.fragment_container,
            this.mWebViewFragment)
            .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
