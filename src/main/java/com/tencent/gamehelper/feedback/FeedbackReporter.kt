/*
 * Submits user feedback in two stages. First it builds a log file and uploads it with an optional
 * extra file. Then it sends the feedback request carrying the resulting resource urls.
 * submitFeedbackAsync hands the work to ThreadPool.execute, and uploadLogThenSubmit starts the upload.
 * The upload callback passes the uploaded files to parseResourceUrls, which tells the log from the
 * other file by path, before requestFeedback builds and sends the request. The caller learns the
 * outcome only through FeedbackRequestCallback, which maps every reply to exactly one of onSuccess
 * or onFailure.
 */
package com.tencent.gamehelper.feedback

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.log.PullLogHelper
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.base.MapParamNetScene
import com.tencent.gamehelper.netscene.base.ProtocolRequest
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.gamehelper.upload.EasyUploadManager
import com.tencent.gamehelper.upload.UploadCallback
import com.tencent.gamehelper.uploadimage.UploadFile

/**
 * Feedback submission: uploads the packaged log and an optional image, then sends the feedback request.
 */
object FeedbackReporter {

    @JvmStatic
    fun submitFeedbackAsync(
        content: String,
        gameId: Int,
        reportType: Int?,
        extraFile: String?,
        onSuccess: ((Unit) -> Unit)?,
        onFailure: ((ErrorInfo) -> Unit)?
    ) {
        // The whole pipeline, including creating the log file, is wrapped in the Runnable given to
        // ThreadPool.execute. The caller's callbacks fire later, from the upload and request callbacks.
        ThreadPool.execute(Runnable {
            uploadLogThenSubmit(extraFile, content, gameId, reportType, onSuccess, onFailure)
        })
    }

    private fun uploadLogThenSubmit(
        extraFile: String?,
        content: String,
        gameId: Int,
        reportType: Int?,
        onSuccess: ((Unit) -> Unit)?,
        onFailure: ((ErrorInfo) -> Unit)?
    ) {
        val context = AppContextHolder.getContext()
        // The absolute path is kept so that parseResourceUrls can later pick out the log among the
        // uploaded files by exact path match.
        val logFilePath = PullLogHelper.createPullLogFile(context).absolutePath
        val logFiles = listOf(logFilePath)

        // Only the optional extra file goes into upFiles, and the log travels separately in
        // logFiles. upFiles stays empty when extraFile is null.
        val upFiles = ArrayList<String>()
        if (extraFile != null) {
            upFiles.add(extraFile)
        }

        // The feedback is submitted whether or not the upload succeeded
        val callback = object : UploadCallback {
            // Even on failure, whatever fileList holds, possibly null, is parsed, and urls not
            // found come back as empty strings.
            override fun uploadFailed(fileList: List<UploadFile>?, errorCode: Int, errorMsg: String?) {
                TLog.i("FeedbackRepo", "upload image or log failed, fileList:$fileList errorCode:$errorCode errorMsg:$errorMsg")
                val (imageUrl, logUrl) = parseResourceUrls(fileList?.filterIsInstance<UploadFile>(), logFilePath)
                requestFeedback(content, gameId, reportType, logUrl, imageUrl, onSuccess, onFailure)
            }

            override fun uploadSuccess(fileList: List<UploadFile>?, url: String?) {
                val (imageUrl, logUrl) = parseResourceUrls(fileList?.filterIsInstance<UploadFile>(), logFilePath)
                requestFeedback(content, gameId, reportType, logUrl, imageUrl, onSuccess, onFailure)
            }
        }

        EasyUploadManager.startUpload(upFiles, EasyUploadManager.SignType.FEEDBACK, callback, logFiles, false)
    }

    /** Returns (image url, log url); the log file is recognised by its path. */
    private fun parseResourceUrls(fileList: List<UploadFile>?, logPath: String): Pair<String, String> {
        var imageUrl = ""
        var logUrl = ""
        // Any file whose path differs from the log path counts as the image, so with several such
        // files the last one's url wins. A null resourceUrl becomes an empty string. Example:
        // files [log, a.png] give (a.png's url, log's url), and null fileList gives ("", "").
        fileList?.forEach { file ->
            if (file.filePath == logPath) {
                logUrl = file.resourceUrl ?: ""
            } else {
                imageUrl = file.resourceUrl ?: ""
            }
        }
        return imageUrl to logUrl
    }

    /** Sends the feedback request to /game/addfeedback2. */
    private fun requestFeedback(
        content: String,
        gameId: Int,
        reportType: Int?,
        logUrl: String?,
        imageUrl: String?,
        onSuccess: ((Unit) -> Unit)?,
        onFailure: ((ErrorInfo) -> Unit)?
    ) {
        val builder = MapParamNetScene.Builder()
        builder.setCmd("/game/addfeedback2")
        builder.putParam("gameId", gameId)
        builder.putParam("content", content)
        // Urls from parseResourceUrls are never null, so on that path logUrl and imageUrl are
        // always sent, possibly as empty strings. Only reportType is actually left out when
        // absent.
        if (logUrl != null) {
            builder.putParam("logUrl", logUrl)
        }
        if (reportType != null) {
            builder.putParam("reportType", reportType)
        }
        if (imageUrl != null) {
            builder.putParam("imageUrl", imageUrl)
        }

        builder.setProtocolRequestListener(FeedbackRequestCallback(onSuccess, onFailure))
        SceneCenter.getInstance().sendWithPriority(builder.build())
    }

    class FeedbackRequestCallback(
        private val onSuccess: ((Unit) -> Unit)?,
        private val onFailure: ((ErrorInfo) -> Unit)?
    ) : ProtocolRequestListener {
        override fun onRequestFailed(cmd: String?, request: ProtocolRequest?, response: ProtocolResponse?) {
            // A null response yields error code -1 and a null message.
            onFailure?.invoke(
                ErrorInfo(
                    code = response?.resultCode ?: -1,
                    msg = response?.resultMsg
                )
            )
        }

        override fun onRequestSucessed(cmd: String?, request: ProtocolRequest?, response: ProtocolResponse?) {
            // Reaching this callback is not enough. A missing response, or one not marked
            // successful, goes to onFailure with the same mapping as onRequestFailed.
            if (response != null && response.isSuccessful) {
                onSuccess?.invoke(Unit)
            } else {
                onFailure?.invoke(
                    ErrorInfo(
                        code = response?.resultCode ?: -1,
                        msg = response?.resultMsg
                    )
                )
            }
        }
    }
}
