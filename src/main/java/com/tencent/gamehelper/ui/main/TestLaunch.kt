/*
 * Shows a launch layout whose one button opens the "flutterTest" route through UiRouter, using the
 * clicked view's context.
 */
package com.tencent.gamehelper.ui.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.tencent.bible.router.ui.UiRouter
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResourceIdsH

class TestLaunch : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsH.activityTestLaunch)
        findViewById<View>(IdRes.flutterTestButton).setOnClickListener {
            UiRouter.open(it.context, "flutterTest")
        }
    }
}
