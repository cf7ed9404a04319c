/*
 * Base for plugins that need a Context, which prefers the current activity, falls back to the
 * application context, and can still return null.
 */
package com.tencent.gamehelper.flutter.plugin

import android.content.Context
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.native_channel.NativePlugin

abstract class GHPBasePlugin: NativePlugin() {

    fun getCustomContext(): Context? {
        return BaseActivity.getCurrentActivity() ?: AppContextHolder.getContext()
    }

}
