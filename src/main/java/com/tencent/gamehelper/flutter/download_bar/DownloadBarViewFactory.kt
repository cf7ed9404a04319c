/*
 * Registers a factory under a fixed view type string; when Flutter asks for that view, create
 * parses the creation arguments into a GameDownloadInfo and returns a DownloadBarView already
 * bound to it.
 */
package com.tencent.gamehelper.flutter.download_bar

import android.content.Context
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import org.json.JSONObject

class DownloadBarViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    companion object {
        fun register(flutterEngine: FlutterEngine,) {
            flutterEngine.platformViewsController.registry.registerViewFactory(
                "plugins.flutter.io/platform_view_download_bar",
                DownloadBarViewFactory()
            )
        }
    }

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // Throws if Flutter passes no context, since DownloadBar needs one to be built.
        val downloadBarView = DownloadBarView(context!!)

        // Args must be a map whose "downloadInfo" entry is a JSON string; anything else leaves
        // this null.
        val downloadInfoStr = (args as? Map<*, *>)?.get("downloadInfo") as? String
        val jsonObject = downloadInfoStr?.let { JSONObject(it) } ?: return downloadBarView
        val gameDownloadInfo = GameDownloadInfo.fromJson("302", null, jsonObject)
        downloadBarView.setDownloadInfo(gameDownloadInfo)
        return downloadBarView
    }
}
