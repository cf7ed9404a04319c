/*
 * Singleton video entry point: createVideoManager returns null, show forwards to showWithOptions
 * with log as options and an empty title, and showWithOptions and report do nothing.
 */
package com.tencent.gamehelper.video.vicontroller.impl

import android.content.Context
import com.tencent.gamehelper.video.ConfigVideo
import com.tencent.gamehelper.video.vicontroller.VideoManager

object VideoManagerFactory {
    fun createVideoManager(context: Context, config: ConfigVideo): VideoManager? {
        return null
    }

    fun show(context: Context?, params: Map<*, *>?, log: String?) {
        showWithOptions(context, params, log, "")
    }

    fun showWithOptions(
        ctx: Context?,
        params: Map<*, *>?,
        options: String?,
        title: String?
    ) {
    }

    fun report(key: String?, value: String?) {}
}
