/*
 * Shows a recommendation banner inflated from a layout resource and binds it to download info.
 * updateView loads bPic into the image and sets a click handler that either routes a group-button
 * JSON or reports a click and opens the page URL. It also registers an ExposureTracker, which
 * reports a fixed event when the view counts as seen.
 */
package com.tencent.gamehelper.view.downloadbutton

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.router.UrlRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.wegame.common.imageloader.ImageLoader
import java.util.Properties

class NormalRecView(context: Context):
        CommonRecView(context) {

    private val ivBg:ImageView

    init {
        LayoutInflater.from(context).inflate(LayoutIds.view_normal_rec, this)
        ivBg = findViewById(ViewIds.iv_bg)
    }

    override fun updateView(downloadInfo: GameDownloadInfo?,
                            commonDownLoadViewListener: CommonDownLoadView.CommonDownLoadViewListener?) {
        super.updateView(downloadInfo,commonDownLoadViewListener)
        downloadInfo ?: return
        ImageLoader.load(downloadInfo.bPic, ivBg)
        // On a click, a non-null showGroupButton wins and ends the handler. Otherwise a stat is
        // sent only when both eventId and modId are non-empty, and then jumpUrl always opens with
        // the current sub-game id under "game_ID".
        ivBg.setOnClickListener{
            val showGroupButton = downloadInfo.showGroupButton
            if (null != showGroupButton) {
                JumpRouter.jumpWithJsonObject(context,
                        showGroupButton)
                return@setOnClickListener
            }

            if (!TextUtils.isEmpty(downloadInfo.eventId) && !TextUtils.isEmpty(downloadInfo.modId)) {
                val gid = downloadInfo.showGroup
                val map = Properties()
                // A null showGroup is reported as "-1". The key string has a trailing space, the
                // same as the key in ExposureTracker.
                map["promoteGameId "] = gid ?: "-1"
                GameStat.reportEventWithProperties(downloadInfo.modId, downloadInfo.eventId, map)
                Log.d("CLICK_TEST", "info click:$gid")
            }

            val bundle = Bundle()
            val gameId = AccountMgr.getInstance().currentSubGameId
            bundle.putInt("game_ID", gameId)
            UrlRouter.openUrlWithBundle(context, downloadInfo.jumpUrl, bundle)
        }
        // Each updateView call passes a new tracker bound to this downloadInfo.
        setExposureCallback(ExposureTracker(downloadInfo))
    }

    internal class ExposureTracker(private val downloadInfo: GameDownloadInfo) : DownloadButtonCallback() {

        override fun perform() {
            val gid = downloadInfo.showGroup
            val map = Properties()
            map["promoteGameId "] = gid ?: "-1"
            GameStat.reportEventWithProperties("540",
                    "75016", map)
            Log.d("EXPOSURE_TEST", "info exposure:$gid")
        }

    }
}
