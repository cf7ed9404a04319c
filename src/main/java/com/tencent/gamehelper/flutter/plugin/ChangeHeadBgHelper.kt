/*
 * Lets the user pick a camera or gallery image from a bottom dialog, crop it, and upload it, then
 * returns the upload's URLs and size. pickImageAndUploadToCOS suspends its caller until a dialog
 * item is tapped. That item's coroutine runs pickImageAndUploadToCOSInner and resumes the caller
 * with its result. The inner method runs the source step, then clipImage, then uploadImage,
 * stopping at the first failure and passing its message on. Every screen step goes through
 * plugin.suspendStartActivityForResult with its own request code, and each step rejects a result
 * whose code does not match.
 */
package com.tencent.gamehelper.flutter.plugin

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tencent.common.log.TLog
import com.tencent.common.util.DirManager
import com.tencent.common.util.ktx.exceptionMessage
import com.tencent.common.util.ktx.failure
import com.tencent.common.util.ktx.success
import com.tencent.gamehelper.GameHelperPermissionHelper
import com.tencent.gamehelper.dialog.createBottomDialog
import com.tencent.gamehelper.ui.clipimage.ClipImageActivity
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity
import com.tencent.gamehelper.upload.EasyUploadManager
import com.tencent.gamehelper.utils.FileUtil
import com.tencent.native_channel.NativePlugin
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Both properties are vars, so each step uses whichever activity and plugin are set when it runs.
 */
class ChangeHeadBgHelper(var activity: Activity, var plugin: NativePlugin) {

    companion object {
        const val TAG = "ChangeHeadBgHelper"
        /**
         * Each step checks that the returned request code equals its own constant, so these three
         * values must stay distinct.
         */
        private const val CLIP_REQUEST_CODE = 10000
        private const val SELECT_REQUEST_CODE = 10086
        private const val CAMERA_REQUEST_CODE = 10011
    }

    /**
     * Starts the crop screen on photoPath and returns the cropped file's path. It fails on a
     * mismatched request code, a non-OK result, or a missing result path extra.
     */
    private suspend fun clipImage(photoPath: String): Result<String> {
        val intent = Intent(activity, ClipImageActivity::class.java).apply {
            putExtra("KEY_CROP_IMAGE_ORIGIN_PATH", photoPath)
            // This is the text after the last slash, so "/a/b/p.jpg" gives "p.jpg". With no slash,
            // lastIndexOf returns -1 and the whole path is kept.
            val name = photoPath.substring(photoPath.lastIndexOf("/") + 1)
            putExtra("KEY_CROP_IMAGE_RESULT_NAME", name)
            putExtra("shapeType", 1)
        }
        val result = plugin.suspendStartActivityForResult(intent, CLIP_REQUEST_CODE)
        if (result.requestCode != CLIP_REQUEST_CODE) {
            return failure("request code error")
        }
        if (result.resultCode != Activity.RESULT_OK) {
            return failure("use cancel clip image")
        }
        val clippedPhotoPath =
            result.data?.getStringExtra("KEY_CROP_IMAGE_RESULT_PATH")
                ?: return failure("clip image failed")
        return success(clippedPhotoPath)
    }

    /**
     * Type 0 takes a photo; any other value opens the gallery.
     */
    private suspend fun pickImageAndUploadToCOSInner(type: Int): Result<Any> {
        val result: Result<String> = if (type == 0) {
            takePhotoByCamera()
        } else {
            selectImageFromGallery()
        }
        // Each failure is logged, and only its exception message is passed to the caller as a new
        // failure.
        if (result.isFailure) {
            TLog.e(
                TAG,
                "take photo or get image error: ${com.tencent.common.util.ktx.exceptionMessage(result)}"
            )
            return com.tencent.common.util.ktx.failure(com.tencent.common.util.ktx.exceptionMessage(result))
        }

        // This cannot throw, because the failure case returned above.
        val photoPath: String = result.getOrThrow()

        // 裁剪
        val clipResult = clipImage(photoPath)
        if (clipResult.isFailure) {
            TLog.e(
                TAG,
                "clipImage error: ${com.tencent.common.util.ktx.exceptionMessage(clipResult)}"
            )
            return com.tencent.common.util.ktx.failure(com.tencent.common.util.ktx.exceptionMessage(clipResult))
        }

        val clippedPhotoPath = clipResult.getOrThrow();
        val uploadResult = uploadImage(clippedPhotoPath)
        if (uploadResult.isFailure) {
            TLog.e(
                TAG,
                "uploadImage error: ${com.tencent.common.util.ktx.exceptionMessage(uploadResult)}"
            )
            return com.tencent.common.util.ktx.failure(com.tencent.common.util.ktx.exceptionMessage(uploadResult))
        }
        TLog.d(TAG, "pickImageAndUploadToCOS success: $uploadResult")
        // On success the value is the map built by uploadImage.
        return com.tencent.common.util.ktx.success(uploadResult.getOrThrow())
    }

    /**
     * Asks for storage permission first, then opens the selector for a single pick. The chosen
     * path comes back in the "imgUri" extra.
     */
    private suspend fun selectImageFromGallery(): Result<String> {
        val granted = GameHelperPermissionHelper.requestStoragePermissionSuspend(activity)
        if (!granted.isGranted) {
            TLog.e(TAG, "user deny gallery permission")
            return failure("user deny gallery permission")
        }
        val intent = Intent(activity, MultiImageSelectorActivity::class.java).apply {
            // 单选
            putExtra("EXTRA_SELECT_MODE", 0)
            // 不显示照相机
            putExtra("EXTRA_SHOW_CAMERA", false)
            // 不显示预览
            putExtra("EXTRA_SHOW_PREVIEW", false)
            // 点击返回
            putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true)
        }
        val result = plugin.suspendStartActivityForResult(intent, SELECT_REQUEST_CODE)
        if (result.requestCode != SELECT_REQUEST_CODE) {
            return failure("request code error")
        }
        if (result.resultCode != Activity.RESULT_OK) {
            return failure("use cancel select image")
        }
        val photoPath = result.data?.getStringExtra("imgUri")
            ?: return failure("photo path is null")
        return success(photoPath)
    }

    /**
     * The camera app writes into a temp file made in advance. It returns no path itself, so on
     * success the result is that file's absolute path.
     */
    private suspend fun takePhotoByCamera(): Result<String> {
        val granted = GameHelperPermissionHelper.requestCameraPermissionSuspend(activity)
        if (!granted.isGranted) {
            TLog.e(TAG, "user deny camera permission")
            return failure("user deny camera permission")
        }
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Without an app that handles ACTION_IMAGE_CAPTURE, starting the intent would fail, so
        // this returns early instead.
        if (cameraIntent.resolveActivity(activity.packageManager) == null) {
            TLog.e(TAG, "cameraIntent is null")
            return failure("no camera")
        }

        val tempFile = DirManager.createTempImageFile()
        if (!tempFile.exists()) {
            return failure("create temp file error")
        }
        // The file is handed to another app as a FileProvider content URI rather than a raw file
        // path.
        cameraIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(
                activity,
                FileUtil.getFileProviderAuthority(activity),
                tempFile
            )
        )

        val result = plugin.suspendStartActivityForResult(cameraIntent, CAMERA_REQUEST_CODE)
        if (result.requestCode != CAMERA_REQUEST_CODE) {
            return Result.failure(Exception("request code error"))
        }
        // Any result code other than RESULT_OK, including a cancel, becomes a failure.
        return if (result.resultCode == Activity.RESULT_OK) {
            val path = tempFile?.absolutePath
            if (path != null) {
                Result.success(path)
            } else {
                TLog.e(TAG, "tempFile is null")
                Result.failure(Exception("take picture error"))
            }
        } else {
            Result.failure(Exception("use cancel"))
        }
    }

    /**
     * Uploads the single file with the BACKGROUND sign type. Success needs both errorCode 0 and a
     * non-empty file list. The map then holds the first file's accessUrl under "url", plus
     * resourceUrl, width and height.
     */
    private suspend fun uploadImage(filePath: String): Result<Map<String, Any>> {
        val result = EasyUploadManager.uploadAndAwait(
            srcImgList = listOf(filePath),
            type = EasyUploadManager.SignType.BACKGROUND
        )
        if (result != null && result.errorCode == 0) {
            val file = result.fileList?.firstOrNull()
            if (file != null) {
                return com.tencent.common.util.ktx.success(mapOf(
                    "url" to file.accessUrl,
                    "resourceUrl" to file.resourceUrl,
                    "width" to file.width,
                    "height" to file.height,
                ))
            }
        }
        return com.tencent.common.util.ktx.failure("upload image error")
    }

    /**
     * Public entry point that suspends until a dialog item's coroutine calls resume with the inner
     * result, or the dialog is cancelled, which resumes with a failure. The activity is cast to
     * LifecycleOwner, so it must implement that interface or the tap throws. The work runs in the
     * activity's lifecycleScope, so it ends when the activity is destroyed.
     */
    suspend fun pickImageAndUploadToCOS(): Result<Any> {
        return suspendCancellableCoroutine { cancellable ->
            createBottomDialog(activity)
                .addClickItem("拍照") {
                    (activity as LifecycleOwner).lifecycleScope.launch {
                        // The "拍照" item passes type 0 (camera), and the other item passes 1
                        // (gallery).
                        cancellable.resume(pickImageAndUploadToCOSInner(0))
                    }
                }
                .addClickItem("从相册选择") {
                    (activity as LifecycleOwner).lifecycleScope.launch {
                        cancellable.resume(pickImageAndUploadToCOSInner(1))
                    }
                }
                // Back or a tap outside ends the wait with a failure, so the caller still replies.
                .setCancelListener { cancellable.resume(failure("cancel")) }
                .show()
        }
    }
}
