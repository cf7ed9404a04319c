/*
 * Uploads a batch of local images and videos to COS storage on a background thread and reports the
 * outcome through an UploadCallback. startUpload captures the user id and current sub-game id,
 * then compressAndUpload splits the images into ones to compress and ones kept as-is.
 * CompressResultListener merges them back in input order. The images become UploadFile items with
 * hashed destination paths under "userId/gameFlag", videos are appended after them, and a
 * signature is requested from CheckSignManager. SignUpdateListener then builds a COS client for
 * the returned appId and passes the files to UploadFileManager, whose listener forwards the
 * result; uploadAndAwait wraps this callback flow as a suspend call.
 */
package com.tencent.gamehelper.upload

import android.text.TextUtils
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.FileHashHelper
import com.tencent.cos.COSClient
import com.tencent.cos.COSClientConfig
import com.tencent.cos.COSConfig
import com.tencent.cos.common.COSEndPoint
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.imagecompress.CompressImgInfo
import com.tencent.gamehelper.imagecompress.CompressPicManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.uploadimage.CheckSignManager
import com.tencent.gamehelper.uploadimage.UploadFile
import com.tencent.gamehelper.uploadimage.UploadFileManager
import com.tencent.gamehelper.utils.FileUtil
import com.tencent.gamehelper.utils.ImageUtil
import com.tencent.gamehelper.view.TGTToast
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.io.FileInputStream
import java.util.Collections
import java.util.Comparator
import kotlin.coroutines.resume

/**
 * 上传管理类
 * 1.调用[startUpload]方法开始上传操作。
 * 2.管理类会自动管理图片的压缩和上传操作。
 */
object EasyUploadManager {

    /**
     * value, not ordinal, is what uploadImages passes to CheckSignManager.requestSign as the
     * signature type; the values are not contiguous.
     */
    enum class SignType(val value: Int) {
        /**
         * 背景图
         */
        BACKGROUND(1),

        /**
         * 个人动态上传图片
         */
        MOMENT(2),

        /**
         * 圈子帖子图片
         */
        CIRCLE(4),

        /**
         * 反馈
         */
        FEEDBACK(6),

        /**
         * 聊天图片
         */
        CHAT(7)
    }

    /**
     * Sorts ascending by the position each image had in the caller's list, so compressed and
     * passed-through images end up in input order; for example, indices 2, 0, 1 sort to 0, 1, 2.
     */
    private class ImageIndexComparator : Comparator<CompressImgInfo> {
        override fun compare(o1: CompressImgInfo, o2: CompressImgInfo): Int {
            return if (o1.index > o2.index) {
                1
            } else if (o1.index == o2.index) {
                0
            } else {
                -1
            }
        }
    }

    /**
     * Suspends until the callback fires and resumes with an UploadResult instead of throwing. On
     * success errorCode stays 0 and fileList holds the uploaded files; on failure the code, the
     * message and any file list the callback gave are carried, so callers must check errorCode.
     */
    suspend fun uploadAndAwait(
        srcImgList: List<String>?,
        type: SignType,
        srcVideoList: List<String>? = null,
        canCompress: Boolean = true
    ): UploadResult? {
        return suspendCancellableCoroutine { con ->
            val listener = object : UploadCallback {
                override fun uploadSuccess(fileList: List<UploadFile>, appId: String?) {
                    con.resume(UploadResult(
                        fileList = fileList
                    ))
                }

                override fun uploadFailed(fileList: List<UploadFile>?, errorCode: Int, errorMsg: String?) {
                    con.resume(UploadResult(
                        errorCode = errorCode,
                        errorMsg = errorMsg,
                        fileList = fileList
                    ))
                }
            }

            // The upload is started inside the suspend block, so the listener is tied to this
            // continuation before any callback can arrive.
            startUpload(srcImgList, type, listener, srcVideoList, canCompress)
        }
    }

    /**
     * A new client is built for every batch with the endpoint fixed to COS_GZ; its tag ends in the
     * current time in milliseconds.
     */
    private fun createCosClient(appId: String): COSClient {
        val config: COSConfig = COSClientConfig()
        config.setEndPoint(COSEndPoint.COS_GZ)
        return COSClient(AppContextHolder.getContext(), appId, config, "EasyUploadManager" + System.currentTimeMillis())
    }

    /**
     * Hands the images to CompressPicManager and reports back through one of the two lambdas; a
     * null or empty image list skips compression entirely.
     */
    private fun compressAndUpload(srcImgList: List<String>?,
                                  userId: String,
                                  gameFlag: Int,
                                  canCompress: Boolean,
                                  onCompressSuccess: ((List<CompressImgInfo>) -> Unit)?,
                                  onCompressFailed: ((ErrorInfo) -> Unit)?) {
        //1、处理图片压缩逻辑
        if (!srcImgList.isNullOrEmpty()) {
            val compressList = mutableListOf<CompressImgInfo>()//待压缩的图片数组
            val passThroughList = mutableListOf<CompressImgInfo>()//无需压缩的图片数组
            for (index in srcImgList.indices) {
                val imgInfo = CompressImgInfo()
                // index keeps the caller's order so the results can be sorted back into it after
                // compression.
                imgInfo.index = index
                imgInfo.srcPath = srcImgList[index]
                // Reads the file header; GIFs are marked usedOrigin, are never put in the
                // compress list and later get a .gif extension.
                imgInfo.usedOrigin = try {
                    ImageUtil.getImageType(FileInputStream(srcImgList[index])) == "gif"
                } catch (e: Exception) {
                    TLog.e("EasyUploadManager", "read image type failed: ${srcImgList[index]} ${e.message}")
                    onCompressFailed?.invoke(ErrorInfo(-1, "read image failed."))
                    return
                }
                if (imgInfo.usedOrigin || !canCompress) {//如果是gif图或者不需要压缩直接将图片加入到待上传数组中
                    passThroughList.add(imgInfo)
                } else {
                    compressList.add(imgInfo)
                }
            }

            //是否存在需要压缩的图片
            var overallFlag = false

            // When nothing needs compressing, the pass-through images move into compressList and
            // still go through compressWithFlag with overallFlag false. passThroughList is emptied
            // so CompressResultListener does not add them a second time; for example, two GIFs
            // give compressList = [gif0, gif1] and passThroughList = [].
            if (compressList.size <= 0) {
                compressList.clear()
                compressList.addAll(passThroughList)
                passThroughList.clear()
            } else {
                overallFlag = true
            }
            // passThrough is called only when pass-through images are mixed with compressible
            // ones; those images are added back in CompressResultListener.onSuccess.
            if (passThroughList.size > 0) {
                CompressPicManager.getInstance().passThrough(passThroughList, null)
            }

            val cachePath = FileUtil.getCachePath(AppContextHolder.getContext())
            if (cachePath != null && !TextUtils.isEmpty(cachePath)) {
                // Compressed output goes to a per-user, per-game folder under the app cache, for
                // example "<cache>/123/5/" for user 123 and game 5.
                val cacheDirectory = "$cachePath/$userId/$gameFlag/"
                //大图在用户的文件夹中
                val directory = File(cacheDirectory)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                CompressPicManager.getInstance().compressWithFlag(compressList, cacheDirectory, CompressResultListener(passThroughList, onCompressSuccess, onCompressFailed), overallFlag)
            } else {
                TLog.e("EasyUploadManager", "compress file failed as cacheDirectory is empty.")
                // Without a cache path the whole upload fails with code -1 before any compression
                // runs.
                onCompressFailed?.invoke(ErrorInfo(-1, "createCacheDirectory failed."))
            }
        } else {
            // With no images, success is reported with an empty list, so a videos-only upload
            // still goes on to signing.
            onCompressSuccess?.invoke(listOf())
        }
    }

    /**
     * Returns null for a null list, which mergeFileItems treats as nothing to add. Each
     * destination is "/rootDir/<hash of source path>" plus the file's own extension with a dot; a
     * file with no extension gets no dot. For example, "clip.mp4" under "123/5" becomes
     * "/123/5/<hash>.mp4".
     */
    private fun createFileItems(srcFiles: List<String>?, rootDir: String): List<UploadFile>? {
        var targetList: MutableList<UploadFile>? = null
        if (srcFiles != null) {
            targetList = mutableListOf()

            for (file in srcFiles) {
                val srcFile = File(file)
                val uploadFile = UploadFile()
                uploadFile.filePath = file
                var extName = srcFile.extension
                if (!TextUtils.isEmpty(extName)) {
                    extName = ".$extName"
                }
                uploadFile.destPath = "/$rootDir/${FileHashHelper.hashString(file)}$extName"
                targetList.add(uploadFile)
            }
        }
        return targetList
    }

    /**
     * Copies index, width and height from each compression result and uploads from srcPath. The
     * extension depends only on isUsedOrigin: ".gif" when it is set, ".jpg" in every other case.
     */
    private fun buildCompressedItems(srcImgs: List<CompressImgInfo>?, rootDir: String): List<UploadFile>? {
        var targetList: MutableList<UploadFile>? = null
        if (srcImgs != null) {
            targetList = mutableListOf()

            for (info in srcImgs) {
                val uploadFile = UploadFile()
                uploadFile.index = info.index
                uploadFile.width = info.width
                uploadFile.height = info.height
                uploadFile.filePath = info.srcPath

                val extName = if (info.usedOrigin) "gif" else "jpg"
                uploadFile.destPath = "/$rootDir/${FileHashHelper.hashString(uploadFile.filePath)}.$extName"
                targetList.add(uploadFile)
            }
        }
        return targetList
    }

    /**
     * Keeps list1's items unchanged and renumbers list2's items in place so they follow on; for
     * example, 3 images then 2 videos give the videos indices 3 and 4.
     */
    private fun mergeFileItems(list1: List<UploadFile>?, list2: List<UploadFile>?): MutableList<UploadFile> {
        val mergedList = mutableListOf<UploadFile>()
        if (list1 != null) {
            mergedList.addAll(list1)
        }
        if (list2 != null) {
            for (i in list2.indices) {
                val file = list2[i]
                file.index = mergedList.size
                mergedList.add(file)
            }
        }
        return mergedList
    }

    private fun uploadInBackground(userId: String,
                                   gameFlag: Int,
                                   srcImgList: List<String>?,
                                   canCompress: Boolean,
                                   srcVideoList: List<String>?,
                                   type: SignType,
                                   listener: UploadCallback?) {

        // Runs on the pool thread. The success lambda continues to signing, and the failure lambda
        // reports a null file list with the compression error code.
        compressAndUpload(
                srcImgList,
                userId,
                gameFlag,
                canCompress,
                {
                    //2、处理文件上传逻辑
                    val compressedImgItems = buildCompressedItems(it, "$userId/$gameFlag")
                    // Videos are never compressed and are always placed after the images.
                    val originVideoItems = createFileItems(srcVideoList, "$userId/$gameFlag")
                    val fileList = mergeFileItems(compressedImgItems, originVideoItems)
                    uploadImages(fileList, userId, gameFlag, type.value, listener)
                },
                {
                    TLog.e("EasyUploadManager", "compressImage failed with errorCode:" + it.code + " msg:" + it.msg)
                    listener?.uploadFailed(null, it.code, it.msg)
                }
        )
    }

    /**
     * 调用[startUpload]上传图片
     * @param srcImgList    上传的图片数组
     * @param type          签名的类型
     * @param listener      回调监听
     * @param srcVideoList  上传的视频数组
     * @param canCompress   是否使用压缩流程
     */
    @JvmStatic
    fun startUpload(srcImgList: List<String>?,
                    type: SignType,
                    listener: UploadCallback?,
                    srcVideoList: List<String>?,
                    canCompress: Boolean) {
        val userId = AccountManager.getUserId()
        val gameFlag = GameManager.getInstance().currentSubGameId
        // userId and gameFlag are read on the calling thread before the switch to ThreadPool, so
        // the whole batch uses the account and game that were active at call time.
        ThreadPool.execute {
            uploadInBackground(userId, gameFlag, srcImgList, canCompress, srcVideoList, type, listener)
        }
    }


    /**
     * Bridges CompressPicManager back to the lambdas. passThroughList is empty when every image
     * went through compressList, so onSuccess adds back only the images that were not compressed.
     */
    private class CompressResultListener(private val passThroughList: MutableList<CompressImgInfo>,
                                         private val onSuccess: ((List<CompressImgInfo>) -> Unit)?,
                                         private val onError: ((ErrorInfo) -> Unit)?): CompressPicManager.CompressCallback {
        override fun onSuccess(result: MutableList<CompressImgInfo>) {
            if (passThroughList.size > 0) {
                result.addAll(passThroughList)
            }
            // Sorting after the merge restores the caller's order, so the pass-through images are
            // not left at the end.
            Collections.sort(result, ImageIndexComparator())

            onSuccess?.invoke(result)
        }

        override fun onFailed(result: MutableList<CompressImgInfo>, errorCode: Int, errorMsg: String) {
            // Codes 1 and 5 also show the message as a toast, and code 5 is logged as well; every
            // code reaches onError.
            when(errorCode) {
                1 -> {
                    TGTToast.showToast(errorMsg)
                }
                5 -> {
                    TGTToast.showToast(errorMsg)
                    TLog.e("EasyUploadManager", errorMsg)
                }
            }
            onError?.invoke(ErrorInfo(errorCode, errorMsg))
        }

    }

    /**
     * The constructor's fileList is the list sent for signing and is used only to report failure;
     * on success the list returned by the sign service is uploaded instead.
     */
    private class SignUpdateListener(
        private val callback: UploadCallback?,
        private val fileList: List<UploadFile>
    ) : CheckSignManager.SignCallback {
        override fun onFailed(errorMsg: String?) {
            TLog.e("EasyUploadManager", "updateListSign failed with errorMsg: $errorMsg")
            callback?.uploadFailed(fileList, -1, errorMsg)
        }

        override fun success(fileList: MutableList<UploadFile>?, appId: String?) {
            // An empty list or appId counts as failure with code -1, and the returned list is
            // passed along.
            if (fileList.isNullOrEmpty() || appId.isNullOrEmpty()) {
                TLog.e("EasyUploadManager", "updateListSign success but fileList or appId is empty (fileList:$fileList, appId:$appId)")
                callback?.uploadFailed(fileList, -1, "uploadFileList is empty or appId is empty.")
            } else {
                uploadFiles(fileList!!, appId, callback)
            }
        }

    }

    private class UploadFileTaskListener(private val callback: UploadCallback?,
                                         private val appId: String) : UploadFileManager.UploadResultListener {
        override fun uploadSuccess(successList: MutableList<UploadFile>?) {
            TLog.i("EasyUploadManager", "uploadSuccess with fileList:$successList")
            // A null success list is reported as an empty list, together with the appId this
            // listener was created with.
            callback?.uploadSuccess(successList ?: listOf(), appId)
        }

        override fun uploadFailed(failList: MutableList<UploadFile>?, errorCode: Int, errorMsg: String?) {
            TLog.e("EasyUploadManager", "uploadFailed with fileList:$failList errorCode:$errorCode errorMsg:$errorMsg")
            callback?.uploadFailed(failList, errorCode, errorMsg)
        }

        override fun signOutOfDate(failList: MutableList<UploadFile>?, successList: MutableList<UploadFile>?) {
            TLog.e("EasyUploadManager", "upLoadFileList failed as signOutOfDate.(failList:$failList successList:$successList)")
            // An expired signature is reported as failure -1 without a retry. The failed and
            // succeeded files are merged into one list, and the succeeded ones are renumbered to
            // follow the failed ones.
            callback?.uploadFailed(mergeFileItems(failList, successList), -1, "signOutOfDate")
        }
    }

    private fun uploadImages(fileList: MutableList<UploadFile>, accountId: String, flag: Int, type: Int, listener: UploadCallback?) {
        CheckSignManager.requestSign(fileList, accountId, flag, type, SignUpdateListener(listener, fileList))
    }

    private fun uploadFiles(fileList: MutableList<UploadFile>, appId: String, listener: UploadCallback?) {
        TLog.i("EasyUploadManager", "start uploadFiles:$fileList with appId:$appId")
        // The whole list is uploaded in one call, from offset 0 for fileList.size items.
        UploadFileManager.uploadImages(AppContextHolder.getContext(), createCosClient(appId), fileList, 0, fileList.size, UploadFileTaskListener(listener, appId))
    }
}
