/*
 * Shows web content in a dialog-styled activity. initContent2 sets a layout that has a close
 * button and a fragment container, and it hosts a new WebViewFragment in that container.
 * initFullScreen makes the window transparent and translucent. It then uses reflection to ask the
 * framework to treat the activity as translucent. Tapping the close button finishes the activity.
 */
package com.tencent.gamehelper.webview

import android.view.View
import android.view.WindowManager
import com.tencent.bible.utils.reflect.ReflectUtils
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResourceIdsH
import java.lang.reflect.Method

class DialogWebViewActivity : WebViewActivity() {
    override fun initContent2() {
        setContentView(ResourceIdsH.activity_dialog_web_view)
        if (isFullScreen) {
            hideInternalActionBar()
        }

        // 设置关闭按钮事件
        findViewById<View>(IdRes.close_button).setOnClickListener { this.closeDialog(it) }

        // 添加WebViewFragment
        val fragment = WebViewFragment()
        // The fragment is assigned before the transaction is committed, because commits run
        // asynchronously. This way webViewFragment already refers to it while the add is still
        // pending.
        webViewFragment = fragment
        // commitAllowingStateLoss avoids the exception that a plain commit throws if the activity
        // state has already been saved.
        supportFragmentManager.beginTransaction().add(IdRes.fragment_container, fragment).commitAllowingStateLoss()
    }

    override fun initFullScreen() {
        super.initFullScreen()
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setWindowAnimations(android.R.style.Animation_Translucent)
        convertActivityToTranslucent()
    }

    /**
     * 反射设置透明
     */
    private fun convertActivityToTranslucent() {
        try {
            val activityClass: Class<*>? =
                ReflectUtils.findClass(this, "Activity")
            if (activityClass != null) {
                val methodList: Array<Method> = activityClass.getDeclaredMethods()
                // Every declared method with this name is invoked with two null arguments. Any
                // failure, such as no class being found or an argument count that does not match,
                // is caught below and only printed.
                for (method in methodList) {
                    if ("convertToTranslucent" == method.getName()) {
                        method.setAccessible(true)
                        method.invoke(this, null, null)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 关闭WebViewDialog
     */
    private fun closeDialog(view: View) {
        finish()
    }
}
