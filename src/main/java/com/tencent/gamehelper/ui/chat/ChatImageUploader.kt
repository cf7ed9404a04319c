/*
 * Turns a pending image chat message into a sent one: it uploads the local file, writes the
 * resulting URLs into the message's stored link JSON, and then dispatches the message.
 * uploadChatImage validates its input, claims the message id in uploadingMsgIds, and picks a route
 * from IMConfig.currentHttpMode(). One route is a direct COS upload through EasyUploadManager; the
 * other is Luban compression followed by an IM SDK upload. Each route ends in a callback class
 * that either releases the id, updates the link JSON through updateMessageLink and calls
 * dispatchToServer, or marks the message failed. The id set is the only shared state, and it is
 * always touched under its own lock.
 */
package com.tencent.gamehelper.ui.chat

import com.tencent.common.log.TLog
import com.tencent.common.util.DirManager
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.model.MsgInfo
import com.tencent.gamehelper.storage.MsgStorage
import com.tencent.gamehelper.upload.EasyUploadManager
import com.tencent.gamehelper.upload.UploadCallback
import com.tencent.gamehelper.uploadimage.UploadFile
import com.tencent.gamehelper.utils.ImageUtil
import com.tencent.im.IMClient
import com.tencent.im.aidl.ITIMValueCallBack
import com.tencent.im.http.IMConfig

import java.io.File
import java.io.FileInputStream
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 聊天图片上传服务
 * 负责将图片上传到腾讯云 COS 或 IM SDK
 */
object ChatImageUploader {

    /** 正在上传的消息 ID 集合，防止重复上传 */
    private val uploadingMsgIds = mutableSetOf<Long>()
    
    /**
     * 上传聊天图片（压缩 + 上传）
     * @param msg 消息对象
     * @param localPath 本地图片路径
     */
    @JvmStatic
    fun uploadChatImage(msg: MsgInfo?, localPath: String?) {
        // A null message, a blank path, or a path that is not an existing regular file is rejected
        // with only a log entry: no id is claimed and the message status is left untouched.
        if (msg == null) {
            TLog.e("MsgUploadingObserver", "uploadChatImage failed: msg is null")
            return
        }

        if (localPath.isNullOrBlank()) {
            TLog.e("MsgUploadingObserver", "uploadChatImage failed: localPath is null or empty")
            return
        }

        val file = File(localPath)
        if (!file.exists() || !file.isFile) {
            TLog.e("MsgUploadingObserver", "uploadChatImage failed: file not exists or not a file, path=$localPath")
            return
        }

        // 防止重复上传 - 检查当前消息是否正在上传
        synchronized(uploadingMsgIds) {
            // The check and the add happen in one synchronized block, so two concurrent calls for
            // the same msgId cannot both pass; the second one returns here.
            if (uploadingMsgIds.contains(msg.f_msgId)) {
                TLog.w("MsgUploadingObserver", "uploadChatImage: already uploading, msgId=${msg.f_msgId}")
                return
            }
            // From here on the id stays claimed until a callback or failure path calls
            // removeUploadingId; while it is claimed, further calls for this message are refused.
            uploadingMsgIds.add(msg.f_msgId)
        }

        TLog.i("MsgUploadingObserver", "uploadChatImage started, localPath=$localPath, fileSize=${file.length()} bytes")

        try {
            // 检查是否使用新的 COS 上传方式
            if (IMConfig.currentHttpMode()) {
                TLog.i("MsgUploadingObserver", "使用新的COS上传方式")
                // COS route: the original, uncompressed file is uploaded.
                uploadImageToCos(msg, localPath)
            } else {
                TLog.i("MsgUploadingObserver", "使用旧的IM SDK上传方式（带Luban压缩）")
                // IM route: compression runs asynchronously, and the upload itself starts from
                // LubanCompressCallback.
                compressAndUpload(msg, localPath)
            }
        } catch (e: Exception) {
            TLog.e("MsgUploadingObserver", "uploadChatImage exception: ${e.message}", e)
            // Only exceptions thrown synchronously by the chosen route reach here; the id is
            // released so the message can be submitted again.
            removeUploadingId(msg.f_msgId)
        }
    }

    /**
     * 使用 Luban 压缩图片后上传（旧方式）
     */
    private fun compressAndUpload(msg: MsgInfo, localPath: String) {
        try {
            val context = AppContextHolder.getContext()
            // Without an application context Luban cannot start, so the id is released and the
            // message is marked failed right away.
            if (context == null) {
                TLog.e("MsgUploadingObserver", "compressAndUploadViaIM failed: context is null")
                removeUploadingId(msg.f_msgId)
                setMessageFailed(msg)
                return
            }

            // Output goes to the camera temp dir, the filter keeps GIFs and blank paths out of
            // compression, and the listener continues the upload.
            Luban.with(context)
                .load(localPath)
                .ignoreBy(100) // 小于该大小的图片不压缩
                .setTargetDir(DirManager.getCameraTempDir())
                .filter { path -> isCompressible(path) }
                .setCompressListener(LubanCompressCallback(localPath, msg))
                .launch()
        } catch (e: Exception) {
            TLog.e("MsgUploadingObserver", "compressAndUploadViaIM exception: ${e.message}", e)
            removeUploadingId(msg.f_msgId)
            setMessageFailed(msg)
        }
    }

    /**
     * Luban 压缩回调
     */
    private class LubanCompressCallback(
        private val path: String,
        private val msg: MsgInfo
    ) : OnCompressListener {
        override fun onStart() {
            TLog.i("MsgUploadingObserver", "Luban compression started for: $path")
        }

        /**
         * A null or missing output file is not treated as a failure: the original path is uploaded
         * instead, so every compression outcome leads to uploadImageViaIm.
         */
        override fun onSuccess(outFile: File?) {
            if (outFile != null && outFile.exists()) {
                TLog.i("MsgUploadingObserver", "Luban compression success, compressed path: ${outFile.absolutePath}, size: ${outFile.length()} bytes")
                uploadImageViaIm(msg, outFile.absolutePath)
            } else {
                TLog.w("MsgUploadingObserver", "Luban compression result is null or not exists, use original path")
                uploadImageViaIm(msg, path)
            }
        }

        override fun onError(e: Throwable?) {
            // The id stays claimed here, because the IM upload that follows releases it in its own
            // callbacks.
            TLog.e("MsgUploadingObserver", "Luban compression error: ${e?.message}", e)
            // 压缩失败，使用原图上传
            uploadImageViaIm(msg, path)
        }
    }

    /**
     * 使用 COS SDK 上传图片（新方式）
     */
    private fun uploadImageToCos(msg: MsgInfo, localPath: String) {
        try {
            val imagePaths = listOf(localPath)
            // Uploads a one-element list under the CHAT sign type; results arrive in
            // CosUploadCallback, which reads only the first entry of the returned list.
            EasyUploadManager.startUpload(
                imagePaths,
                EasyUploadManager.SignType.CHAT,
                CosUploadCallback(msg, localPath),
                null,
                true
            )
        } catch (e: Exception) {
            TLog.e("MsgUploadingObserver", "uploadImageToCOS exception: ${e.message}", e)
            removeUploadingId(msg.f_msgId)
            setMessageFailed(msg)
        }
    }

    /**
     * COS 上传回调
     */
    private class CosUploadCallback(
        private val msg: MsgInfo,
        private val localPath: String
    ) : UploadCallback {
        override fun uploadSuccess(fileList: List<UploadFile>?, bucket: String?) {
            // The id is released before the result is parsed, so every return below, success or
            // failure, already leaves the message free for another upload attempt.
            removeUploadingId(msg.f_msgId)
            TLog.i("MsgUploadingObserver", "COS upload success: $localPath")

            if (fileList.isNullOrEmpty()) {
                TLog.e("MsgUploadingObserver", "COS upload failed: file list is empty")
                setMessageFailed(msg)
                return
            }

            try {
                // 获取上传后的文件路径
                val uploadFile = fileList[0] as UploadFile
                TLog.d("MsgUploadingObserver", "COS upload file info: $uploadFile")

                // 检查 destPath 是否有效
                val destPath = uploadFile.destPath
                // Without a destination path there is no URL to write into the message, so the
                // message is marked failed.
                if (destPath.isNullOrBlank()) {
                    TLog.e("MsgUploadingObserver", "COS upload failed: destPath is null or empty")
                    setMessageFailed(msg)
                    return
                }

                // 如果 destPath 是相对路径，需要转换成完整URL
                val fullUrl = if (!destPath.startsWith("http://") && !destPath.startsWith("https://")) {
                    //这个地方如果换域名了需要改掉
                    val uploadBucket = uploadFile.bucket
                    // A relative path needs both the file's own bucket and the bucket argument to
                    // build a host. If either is blank, the message fails instead of storing an
                    // unusable link.
                    if (!uploadBucket.isNullOrBlank() && !bucket.isNullOrBlank()) {
                        val protocol = "https://"
                        val host = "$uploadBucket-$bucket.cos.ap-guangzhou.myqcloud.com"
                        // Example: uploadBucket "img", bucket "123" and destPath "/a.jpg" give a
                        // host starting "img-123." with "/a.jpg" appended directly after it, so
                        // destPath must begin with a slash.
                        val fullUrl = "$protocol$host$destPath"
                        TLog.i("MsgUploadingObserver", "Convert relative path to full URL: $fullUrl")
                        fullUrl
                    } else {
                        TLog.e("MsgUploadingObserver", "COS upload failed: bucket or appId is empty, cannot convert to full URL")
                        setMessageFailed(msg)
                        return
                    }
                } else {
                    TLog.i("MsgUploadingObserver", "URL already contains protocol: $destPath")
                    destPath
                }

                // 更新消息中的图片链接
                val linkData = ChatMessageUtils.getMsgExtraJson(msg)
                // The message's extra JSON must already exist, because it is the only place the
                // uploaded URL is written.
                if (linkData == null) {
                    TLog.e("MsgUploadingObserver", "getLinkData failed, msg.f_emojiLinks=${msg.f_emojiLinks}")
                    setMessageFailed(msg)
                    return
                }

                // 使用完整URL更新
                linkData.put("thumb", fullUrl)
                // Thumbnail and original share the same URL on this route, since only one file was
                // uploaded.
                linkData.put("origin", fullUrl)

                // 获取图片类型信息
                val picType = runCatching {
                    // The type is read from the local original file; any exception or a null
                    // result stores an empty string rather than failing the upload.
                    ImageUtil.getImageType(FileInputStream(localPath)) ?: ""
                }.getOrDefault("")
                linkData.put("picType", picType)
                TLog.i("MsgUploadingObserver", "upload pic type=$picType")

                // 更新消息并发送
                updateMessageLink(msg, linkData)
                // The link JSON is written into msg first, so the dispatched message already
                // carries the remote URL.
                dispatchToServer(msg)
            } catch (e: Exception) {
                TLog.e("MsgUploadingObserver", "Parse COS upload result error: ${e.message}", e)
                setMessageFailed(msg)
            }
        }

        override fun uploadFailed(fileList: List<UploadFile>?, errCode: Int, msg2: String?) {
            // An upload failure releases the id and marks the message failed; the returned file
            // list and the error text are only logged.
            removeUploadingId(msg.f_msgId)
            TLog.e(
                "MsgUploadingObserver",
                "COS upload failed: $localPath, errorCode: $errCode, error: $msg2"
            )
            setMessageFailed(msg)
        }
    }

    /**
     * 通过 IM SDK 上传图片
     */
    private fun uploadImageViaIm(msg: MsgInfo, path: String) {
        try {
            val callback = ImUploadCallback(msg, path)

            // 提交上传，返回 taskId
            val taskId = IMClient.getInstance()?.sendImageMessage(
                msg.f_fromUserId.toString(),
                path,
                callback,
                0
            )

            // A null or blank task id, which includes the case where IMClient.getInstance()
            // returns null, is treated as a failed submission: the id is released and the message
            // is marked failed here.
            if (!taskId.isNullOrBlank()) {
                TLog.i("MsgUploadingObserver", "submitUploadTask success, taskId: $taskId")
            } else {
                TLog.e("MsgUploadingObserver", "submitUploadTask failed, taskId is null")
                removeUploadingId(msg.f_msgId)
                setMessageFailed(msg)
            }
        } catch (e: Exception) {
            TLog.e("MsgUploadingObserver", "uploadImageViaIM exception: ${e.message}", e)
            removeUploadingId(msg.f_msgId)
            setMessageFailed(msg)
        }
    }

    /**
     * IM SDK 上传回调
     */
    private class ImUploadCallback(
        private val msg: MsgInfo,
        private val localPath: String
    ) : ITIMValueCallBack.ITIMValueCallBackStub() {
        override fun onError(code: Int, errorMsg: String?) {
            // An IM SDK error ends the same way as a COS failure: the id is released and the
            // message is marked failed.
            removeUploadingId(msg.f_msgId)
            TLog.e(
                "MsgUploadingObserver",
                "IM SDK upload failed: $localPath, code: $code, error: $errorMsg"
            )
            setMessageFailed(msg)
        }

        override fun onResult(thumb: String?, origin: String?) {
            // As on the COS path, the id is released before the result is parsed.
            removeUploadingId(msg.f_msgId)
            TLog.i("MsgUploadingObserver", "IM SDK upload success, thumb: $thumb, origin: $origin")

            try {
                val linkData = ChatMessageUtils.getMsgExtraJson(msg)
                if (linkData == null) {
                    TLog.e("MsgUploadingObserver", "getLinkData failed, msg.f_emojiLinks=${msg.f_emojiLinks}")
                    setMessageFailed(msg)
                    return
                }

                // 更新缩略图和原图链接
                if (!origin.isNullOrBlank()) {
                    // Links are replaced only when origin is non-blank; otherwise the existing
                    // thumb and origin stay and only picType changes before dispatch. A null thumb
                    // is stored as an empty string.
                    linkData.put("thumb", thumb ?: "")
                    linkData.put("origin", origin)
                }
                // localPath here is the file actually sent, which is either Luban's output or the
                // original.
                val picType = runCatching {
                    ImageUtil.getImageType(FileInputStream(localPath)) ?: ""
                }.getOrDefault("")
                linkData.put("picType", picType)
                TLog.i("MsgUploadingObserver", "upload pic type=$picType")
                // 更新消息并发送
                updateMessageLink(msg, linkData)
                dispatchToServer(msg)
            } catch (e: Exception) {
                TLog.e("MsgUploadingObserver", "Parse upload result error: ${e.message}", e)
                setMessageFailed(msg)
            }
        }

        /**
         * Each progress value rewrites the whole link JSON and persists it. Failures here are only
         * logged: they never mark the message failed and never touch the uploading id.
         */
        override fun onProgress(value: Int) {
            // 更新上传进度到消息的 emojiLinks 字段
            try {
                val linkData = ChatMessageUtils.getMsgExtraJson(msg)
                if (linkData != null) {
                    linkData.put("progress", value)
                    updateMessageLink(msg, linkData)
                }
            } catch (e: Exception) {
                TLog.e("MsgUploadingObserver", "Update progress error: ${e.message}", e)
            }
        }
    }

    /**
     * 更新消息的 emojiLinks 字段
     */
    private fun updateMessageLink(msg: MsgInfo, linkData: JSONObject) {
        try {
            // f_emojiLinks must be a JSON array whose first element is itself an array; slot 3 of
            // that inner array holds the extra JSON as a string.
            val linkStr = msg.f_emojiLinks
            // A blank link string, or a first element that is not an array, makes the update a
            // logged no-op.
            if (linkStr.isNullOrBlank()) {
                TLog.e("MsgUploadingObserver", "updateMessageLink failed: emojiLinks is null or empty")
                return
            }

            val array = JSONArray(linkStr)
            val item = array.optJSONArray(0)
            if (item == null) {
                TLog.e("MsgUploadingObserver", "updateMessageLink failed: array[0] is null")
                return
            }
            // Example: [["a","b","c","{}"]] becomes [["a","b","c","{...linkData...}"]]; if the
            // inner array is shorter, org.json pads the gap with nulls.
            item.put(3, linkData.toString())

            msg.f_emojiLinks = array.toString()
            // The new string is set on the in-memory message before storage is called, so later
            // reads of msg see it even when MsgStorage.getInstance() returns null.
            MsgStorage.getInstance()?.updateByMsgId(msg)
        } catch (e: JSONException) {
            TLog.e("MsgUploadingObserver", "updateMessageLink error: ${e.message}", e)
        }
    }

    /**
     * 将消息发送到服务器
     */
    private fun dispatchToServer(msg: MsgInfo) {
        try {
            // Types 0, 1, 4 and 5 are resent through resendMsgNoReport and type 3 goes through
            // sendPlainMsg. Any other type is only logged, and the message is not sent.
            when (msg.f_msgType) {
                0, 1, 4, 5 -> ChatModel.resendMsgNoReport(msg)
                3 -> ChatModel.sendPlainMsg(msg)
                else -> TLog.w("MsgUploadingObserver", "Unknown message type: ${msg.f_msgType}")
            }
        } catch (e: Exception) {
            TLog.e("MsgUploadingObserver", "sendMessageToServer error: ${e.message}", e)
        }
    }

    /**
     * 检查文件是否可压缩
     */
    private fun isCompressible(path: String?): Boolean {
        if (path.isNullOrBlank()) {
            return false
        }

        // Lowercasing with Locale.ROOT makes the check case-insensitive on any device locale, so
        // "PIC.GIF" and "pic.gif" both return false and skip compression.
        val normalizedPath = path.lowercase(Locale.ROOT)
        return !(normalizedPath.endsWith(".gif"))
    }

    /**
     * 标记消息发送失败
     */
    private fun setMessageFailed(msg: MsgInfo) {
        try {
            // 清除进度缓存
            val linkData = ChatMessageUtils.getMsgExtraJson(msg)
            if (linkData != null) {
                // Drops any progress value left by onProgress; this write persists the links
                // before the status change below.
                linkData.remove("progress")
                updateMessageLink(msg, linkData)
            }

            // 2 is the status this method stores for a failed message, saved with a second
            // updateByMsgId call.
            msg.f_status = 2
            MsgStorage.getInstance()?.updateByMsgId(msg)
        } catch (e: Exception) {
            TLog.e("MsgUploadingObserver", "markMessageAsFailed error: ${e.message}", e)
        }
    }

    /**
     * 从正在上传集合中移除消息 ID
     */
    private fun removeUploadingId(msgId: Long) {
        // Uses the same lock as the check-and-add in uploadChatImage, so a release cannot
        // interleave with a claim.
        synchronized(uploadingMsgIds) {
            uploadingMsgIds.remove(msgId)
        }
    }
}
