/*
 * Downloads one resource file for a ResProcessor after checking free space and the target path.
 * Failures from either check go straight to the caller's callback; otherwise the file size is
 * recorded on the request and the transfer runs on the request's named thread. The download type
 * passed at construction fixes which error, timeout and progress codes are used, so one instance
 * always reports under one set of codes. Progress goes to the processor, and the final outcome is
 * turned into a DownloadResult and passed to onDownloadFinish.
 */
package com.tencent.rdelivery.reshub.download

import com.tencent.raft.standard.net.IRDownload
import com.tencent.raft.standard.net.IRNetwork
import com.tencent.rdelivery.reshub.FileUtils
import com.tencent.rdelivery.reshub.core.ReshubEnv
import com.tencent.rdelivery.reshub.core.ResRequest
import com.tencent.rdelivery.reshub.processor.ResProcessor
import com.tencent.rdelivery.reshub.report.DownloadResult
import com.tencent.rdelivery.reshub.report.ReportFactory
import com.tencent.rdelivery.reshub.util.ThreadUtil

class ResProcessorDownloader(
    private val processor: ResProcessor,
    private val downloadType: Int = 1
) {

    private val spaceErrorCode: Int
    private val pathErrorCode: Int
    private val failCode: Int
    private val timeoutCode: Int
    private val progressCode: Int

    /**
     * Types 1 and 2 get their own codes; any other value, including 3, falls through to the
     * default set.
     */
    init {
        // 按下载类型选择上报码
        when (downloadType) {
            1 -> {
                spaceErrorCode = 2004
                pathErrorCode = 2005
                failCode = 2001
                timeoutCode = 2002
                progressCode = 6
            }

            2 -> {
                spaceErrorCode = 5004
                pathErrorCode = 5005
                failCode = 5001
                timeoutCode = 5002
                progressCode = 3
            }

            else -> {
                // 默认
                spaceErrorCode = 2104
                pathErrorCode = 2105
                failCode = 2101
                timeoutCode = 2102
                progressCode = 13
            }
        }
    }

    fun getProcessor(): ResProcessor {
        return processor
    }

    /**
     * Returns true when the size or the free space is unknown, and otherwise requires a 10 KiB
     * margin; for example, a 102400-byte file needs at least 112640 bytes free.
     */
    private fun hasEnoughSpace(fileSize: Long): Boolean {
        // 判断下空间是否足够
        var available: Long = -1
        // A failed lookup leaves available at -1, which lets the download go ahead rather than
        // blocking it.
        try {
            //获取可用空间的大小
            available = FileUtils.availableSpace(ReshubEnv.appContext())
        } catch (ignore: Exception) {
        }
        //文件大小未知、可用空间未知或可用空间足够时才去下载
        return fileSize <= 0 || available < 0 || fileSize + 10 * 1024 <= available
    }

    private fun startDownload(
        req: ResRequest,
        url: String,
        path: String,
        map: Map<String, String>?,
        onDownloadFinish: (DownloadResult) -> Unit
    ) {
        // A new downloader is made per call, keyed by the request's processName.
        val fileDownloader = FileDownloader(req.processName)
        fileDownloader.download(
            url,
            path,
            object : IRDownload.IDownloadCallback {
                override fun onComplete(info: IRNetwork.ResultInfo) {
                    //状态结果
                    val result = ReportFactory.fromResultInfo(info, failCode, timeoutCode)
                    onDownloadFinish(result)
                }

                override fun onProgress(current: Long, total: Long) {
                    processor.reportProgress(progressCode, req, null, current, total)
                }
            },
            req.config?.sizeLimit ?: 0L,
            map
        )
    }

    fun download(
        req: ResRequest,
        url: String,
        path: String,
        fileSize: Long,
        map: Map<String, String>?,
        onDownloadFinish: (DownloadResult) -> Unit
    ) {
        // The space check runs first, so a full disk is reported with the space code even when the
        // path is also bad.
        if (!hasEnoughSpace(fileSize)) {
            val result = DownloadResult()
            result.setCode(spaceErrorCode)
            onDownloadFinish(result)
            return
        }
        // A non-null value from checkPath is an error message and ends the call with the path
        // code.
        FileUtils.checkPath(path)?.let { error ->
            val downloadResult = DownloadResult()
            downloadResult.setCode(pathErrorCode)
            downloadResult.setError(error)
            onDownloadFinish(downloadResult)
            return
        }
        // The size is stored on the request before the download starts; types outside 1 to 3
        // record no size.
        when (downloadType) {
            1 -> {
                req.setSizeType1(fileSize)
            }

            2 -> {
                req.setSizeType2(fileSize)
            }

            3 -> {
                req.setSizeType3(fileSize)
            }
        }
        // Work posted here runs on the request's thread, so download returns before the transfer
        // begins and the callback comes later.
        ThreadUtil.post("Download", req.threadName) {
            val context = req.batchContext
            // Only batch requests have a context to notify before the transfer starts.
            if (context != null) {
                //通知下载状态
                context.onPrepareDownload(req.processName)
            }
            startDownload(req, url, path, map, onDownloadFinish)
        }
    }
}
