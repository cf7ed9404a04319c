/*
 * Wraps one DownloadBar as a Flutter platform view; the factory creates it, then setDownloadInfo
 * binds game download data to the bar and reports an exposure.
 */
package com.tencent.gamehelper.flutter.download_bar

import android.content.Context
import android.view.View
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager
import io.flutter.plugin.platform.PlatformView

class DownloadBarView(val context: Context) : PlatformView {
    var downloadBar = DownloadBar(context)

    override fun getView(): View {
        return downloadBar
    }

    override fun dispose() {}

    fun setDownloadInfo(downloadInfo: GameDownloadInfo) {
        downloadBar.updateView(downloadInfo, GameDownloadManager.createButtonListener(downloadInfo, "302"))
        // Each call reports one more exposure, so calling setDownloadInfo repeatedly reports
        // repeatedly.
        GameDownloadManager.reportPageExposure(downloadInfo, "302", null, null)
    }
}
