/*
 * Receives the result of a video upload and relays it to a pending Flutter MethodResult. On code 0
 * it returns the video's size, duration and URLs, and otherwise it returns an error with code
 * "-1". The cover path is shared through a Ref, so the file it names at completion is deleted
 * whether or not the upload succeeded.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.native_channel.NativePlugin
import com.tencent.ugcupload.demo.videoupload.UploadResult
import com.tencent.ugcupload.demo.videoupload.VideoPublishListener
import java.io.File
import kotlin.jvm.internal.Ref

class CommonBizPluginVideoPublishListener(
    private val cover: Ref.ObjectRef<String>,
    private val result: NativePlugin.MethodResult,
    private val videoInfo: Map<String, Any>?,
) : VideoPublishListener {

    override fun onPublishComplete(txPublishResult: UploadResult) {
        TLog.d("CommonBizPlugin","Upload complete: ${txPublishResult.code}")
        ThreadPool.runOnUiThread {
            if (txPublishResult.code == 0) {
                val data = HashMap<String, Any>()
                // Missing videoInfo or missing keys fall back to 0, and missing result fields fall
                // back to empty strings, so the map never holds null. Orientation is always 0.
                data["height"] = videoInfo?.get("height") ?: 0
                data["width"] = videoInfo?.get("width") ?: 0
                data["duration"] = videoInfo?.get("duration") ?: 0
                data["orientation"] = 0
                data["thumb"] = txPublishResult.coverURL ?: ""
                data["originalVid"] = txPublishResult.videoId ?: ""
                data["originalUrl"] = txPublishResult.videoURL ?: ""
                result.success(data)
            } else {
                result.error("-1", "Upload failed: ${txPublishResult.message}",null)
            }
        }
        if (cover.element != null) {
            try {
                File(cover.element!!).delete()
            } catch (e: Exception) {
                TLog.e("CommonBizPlugin","Error deleting temp cover: ${e.message}")
            }
        }
    }

    override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
        // 2048 = 25%.
        TLog.d("CommonBizPlugin","Upload progress: ${(uploadBytes * 100 / totalBytes).toInt()}%")
    }
}
