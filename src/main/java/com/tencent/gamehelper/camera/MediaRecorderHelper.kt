/*
 * Records video with microphone audio from an already opened Camera through MediaRecorder, and
 * reports the outcome through RecordCallback. Callers set the public fields, then call
 * startRecord. startRecord maps videoSizeIndex to a target size, matches it against the camera's
 * supported video sizes, configures and starts the recorder, and reports 0 or -1. stopRecord stops
 * the recorder and can extract a first-frame JPEG thumbnail off the calling thread, then posts a
 * RecordResult to the main looper. The shared recording flag stops a second start, and makes stop
 * do nothing unless recording is on.
 */
package com.tencent.gamehelper.camera

import android.app.Activity
import android.graphics.Bitmap
import android.hardware.Camera
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import com.tencent.bible.utils.thread.ThreadPool
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import kotlin.math.abs
import kotlin.math.roundToInt

class MediaRecorderHelper(
    private val context: Activity,
    private val camera: Camera,
    private val orientation: Int,
    private val previewSurface: Surface,
    private val adjustOrientation: Boolean
) {
    /**
     * Set only after start() succeeds, and cleared by stopRecord and releaseRecorder.
     */
    @JvmField
    var recording = false
    /**
     * Passed to setVideoEncodingBitRate, so the default is 8 × 1024 × 1024 = 8,388,608 bits per
     * second.
     */
    @JvmField
    var bitRate = 1024 * 1024 * 8
    /**
     * Multiplied by 1000 for setMaxDuration, so the default 0 gives a limit of 0 ms, which
     * MediaRecorder treats as no limit.
     */
    @JvmField
    var maxDurationSeconds = 0
    /**
     * Selects the target size in selectVideoSize: 0 = 320×240, 1 = 640×480, 2 = 1280×720, 3 =
     * 1920×1080, and any other value falls back to 320×240.
     */
    @JvmField
    var videoSizeIndex = 1
    @JvmField
    var outputPath: String? = ""
    @JvmField
    var frameRate = 24
    private var recorder: MediaRecorder? = null
    private var callback: RecordCallback? = null

    interface RecordCallback {
        /**
         * Receives 0 when recording started and -1 on every other path; the default does nothing.
         */
        fun onStartResult(resultCode: Int) {
            // do nothing
        }

        fun onRecordFinished(result: RecordResult)
    }

    class RecordResult {
        @JvmField
        var resultCode: Int = 0
        @JvmField
        var videoPath: String = ""
        @JvmField
        var thumbnailPath: String? = null
        @JvmField
        var note: String? = null
    }

    /**
     * Sorts sizes by ascending height, so findClosestSize keeps the shortest of equally close
     * candidates.
     */
    class SizeHeightComparator : Comparator<Camera.Size> {
        override fun compare(o1: Camera.Size, o2: Camera.Size): Int {
            return o1.height.compareTo(o2.height);
        }
    }

    /**
     * Tries an exact width/height match first, then sizes whose height/width ratio matches to two
     * decimal places, then the middle list entry; returns null only for an empty list.
     */
    private fun chooseBestSize(width: Int, height: Int, allSizeList: List<Camera.Size>): Camera.Size? {
        if (allSizeList.isEmpty()) return null
        var bestSize: Camera.Size
        allSizeList.forEach {
            val ratio: Double = it.width.toDouble() / it.height
            CameraLog.log("系统支持的尺寸 : ${it.width} * ${it.height} ,    比例${ratio}")
        }
        CameraLog.log("目标尺寸 ：$height * $width")


        // 1.精确匹配尺寸
        var ret = allSizeList.firstOrNull { it.width == width && it.height == height }
        if (ret != null) {
            bestSize = ret
            CameraLog.log("最优尺寸 ：${bestSize.height} * ${bestSize.width}")
            return bestSize
        }
        // 2.精确匹配比例
        val ratio = ((height / (width.toDouble()) * 100).roundToInt())
        val ratioList = ArrayList<Camera.Size>()
        allSizeList.forEach {
            val sizeRatio = ((it.height / it.width.toDouble()) * 100).roundToInt()
            if (sizeRatio == ratio) {
                ratioList.add(it)
            }
        }
        ratioList.sortWith(SizeHeightComparator())
        // With no ratio match, a list of 4 sizes yields index 1 and a list of 5 yields index 2.
        bestSize = if (ratioList.isEmpty()) {
            // 3.如果没有符合宽高比的尺寸，取列表最中间的
            if (allSizeList.size % 2 == 0) {
                // 取中间两个中靠前的一个
                allSizeList[allSizeList.size / 2 - 1]
            } else {
                // 取最中间的
                allSizeList[allSizeList.size / 2]
            }
        } else findClosestSize(ratioList, height)
        CameraLog.log("最优尺寸 ：${bestSize.height} * ${bestSize.width}")
        return bestSize
    }

    private fun extractThumbnail(videoPath: String): String? {
        // The thumbnail name is built from outputPath, not from the videoPath argument; stopRecord
        // passes the same value for both.
        var thumb = outputPath + ".video-thumb.jpg"
        var success = false;

        var videoRetriever = android.media.MediaMetadataRetriever()

        try {
            // setDataSource
            videoRetriever.setDataSource(videoPath)
            // getFrameAtTime
            val bitmap = videoRetriever.getFrameAtTime(0) ?: videoRetriever.getFrameAtTime(
                0,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            )
            // write bitmap to jpeg
            BufferedOutputStream(FileOutputStream(thumb)).use {
                // JPEG quality 80; the path is returned only when compress reports success.
                success = bitmap?.compress(Bitmap.CompressFormat.JPEG, 80, it) ?: false
            }
        } catch (e: IllegalArgumentException) {
            Log.e("MediaRecorderHelper", "", e)
        } finally {
            videoRetriever.release()
        }

        return if (success) thumb else null
    }

    private fun selectVideoSize(videoSizeIndex: Int): Camera.Size? {
        val allSize = camera.parameters.supportedVideoSizes ?: camera.parameters.supportedPreviewSizes
        val ret = when (videoSizeIndex) {
            0 -> {
                // camera.Size only carries the target dimensions into chooseBestSize and is never
                // applied to the camera directly.
                camera.Size(320, 240)
            }
            1 -> {
                camera.Size(640, 480)
            }
            2 -> {
                camera.Size(1280, 720)
            }
            3 -> {
                camera.Size(1920, 1080)
            }
            else -> {
                camera.Size(320, 240)
            }
        }
        return chooseBestSize(ret.width, ret.height, allSize)
    }

    /**
     * Requires a non-empty list; the strict comparison keeps the earlier entry on ties, so heights
     * 360 and 600 against a target of 480 yield 360.
     */
    private fun findClosestSize(arrayList: ArrayList<Camera.Size>, height: Int): Camera.Size {
        var smallestDiff = abs(arrayList[0].height - height)
        var res: Camera.Size = arrayList[0]
        for (i in 1 until arrayList.size) {
            if (abs(arrayList[i].height - height) < smallestDiff) {
                smallestDiff = abs(arrayList[i].height - height)
                res = arrayList[i]
            }
        }
        return res
    }

    fun releaseRecorder() {
        // Does nothing when no recorder exists, so calling it twice is harmless.
        recorder?.apply {
            release()
            recorder = null
            recording = false
        }
    }

    fun setCallback(callback: RecordCallback) {
        this.callback = callback
    }

    fun startRecord(): Int {
        var ret = -1

        try {
            val videoSize = selectVideoSize(videoSizeIndex)
            if (!recording) {
                if (videoSize != null) {
                    // Blocks only a blank path; a null outputPath still passes this check.
                    if (outputPath?.isBlank() != true) {
                        CameraLog.log("startRecord ${camera.hashCode()}")
                        RecordFileHelper.INSTANCE.prepare(outputPath, false)

                        recorder = MediaRecorder()
                        recorder?.apply {
                            // The camera must be unlocked before setCamera so that MediaRecorder
                            // can use it. The setters then follow MediaRecorder's required order:
                            // sources, then output format, then encoders and size, then prepare,
                            // then start.
                            camera.unlock()
                            reset()
                            setCamera(camera)
                            if (adjustOrientation) {
                                setOrientationHint(orientation)
                            }
                            setAudioSource(MediaRecorder.AudioSource.MIC)
                            setVideoSource(MediaRecorder.VideoSource.CAMERA)
                            setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
                            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                            setVideoSize(videoSize.width, videoSize.height)
                            setVideoEncodingBitRate(bitRate)
                            setMaxDuration(maxDurationSeconds * 1000)
                            setPreviewDisplay(previewSurface)
                            setOutputFile(outputPath)
                            prepare()
                            start()
                            recording = true
                            CameraLog.log("开始录制视频：${outputPath} size=(${videoSize.width},${videoSize.height}) frameRate=$frameRate encodingBitRate=$bitRate maxDuration=${maxDurationSeconds}s")
                            ret = 0
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // On any exception ret stays -1, and the callback below still receives it.
            LogUtil2.error("MediaRecorderHelper", e)
        }

        callback?.onStartResult(ret)
        return ret
    }

    fun stopRecord(notifyResult: Boolean) {
        try {
            if (recording) {
                // Cleared before stop() so that a throwing stop cannot leave the flag set;
                // releaseRecorder runs afterwards on every path.
                recording = false
                recorder?.stop()
                CameraLog.log("停止录制视频: $outputPath")
                if (notifyResult) {
                    // The lambda reads outputPath when it runs, so changing outputPath right after
                    // stopRecord changes the reported paths. resultCode is always 0 here, and
                    // onRecordFinished is posted to run on the main looper.
                    ThreadPool.getDefault().submit { prm ->
                        var result = RecordResult()
                        result.resultCode = 0
                        result.videoPath = outputPath ?: ""
                        result.thumbnailPath = extractThumbnail(result.videoPath)
                        Handler(Looper.getMainLooper()).post {
                            callback?.onRecordFinished(result)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("MediaRecorderHelper", "", e)
        }

        releaseRecorder()
    }

    companion object
}
