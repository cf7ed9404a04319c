/*
 * Exposes image picking, camera capture, cropping and uploading to the Flutter side as four named
 * channel methods registered on a NativePlugin. Each handler either launches an app activity
 * through startActivityForResult and answers the call from that result lambda, or hands the path
 * to SubmitHelper and answers from its upload callback. Gallery and camera first pass through a
 * runtime permission request, so their answer always arrives later, from the granted or denied
 * branch. The request codes in the companion are compared inside each result lambda, together with
 * RESULT_OK, before any result extra is read.
 */
package com.tencent.gamehelper.flutter.plugin

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.tencent.common.log.TLog
import com.tencent.common.util.DirManager
import com.tencent.gamehelper.GameHelperPermissionHelper
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.flutter.util.SubmitHelper
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.ui.clipimage.ClipImageActivity
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity
import com.tencent.gamehelper.utils.FileUtil
import com.tencent.gamehelper.view.photoview.ImgUri
import com.tencent.native_channel.NativePlugin
import java.io.File

class ImagePickerPlugin : NativePlugin() {


    /**
     * Each result lambda accepts a result only when the returned request code equals the code it
     * was launched with and the result code is RESULT_OK.
     */
    companion object {
        const val TAG = "ImagePickerPlugin"
        private const val SELECT_REQUEST_CODE = 10086
        private const val CAMERA_REQUEST_CODE = 10011
        private const val CLIP_REQUEST_CODE = 10000
    }

    override fun onRegisterMethodCallHandler() {
        super.onRegisterMethodCallHandler()
        // Opens MultiImageSelectorActivity with the extras below, after storage permission is
        // granted, and answers with the "imgUri" string extra from the returned intent.
        registerMethod("selectImageFromGallery") { call ->
            val activity = activity
            // With no activity there is nothing to launch from, so the call is answered with an
            // error rather than a success value.
            if (activity == null) {
                call.result.error("activity is null", null, null)
                return@registerMethod
            }
            GameHelperPermissionHelper.requestStoragePermission(
                activity,
                object : GameHelperPermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        val intent = Intent(
                            activity,
                            MultiImageSelectorActivity::class.java
                        )
                        intent.putExtra(
                            "EXTRA_SELECT_MODE",
                            0
                        )
                        intent.putExtra("EXTRA_GIF", true)
                        intent.putExtra(
                            "EXTRA_SHOW_CAMERA",
                            false
                        )
                        intent.putExtra("EXTRA_SHOW_PREVIEW", false)
                        intent.putExtra(
                            "EXTRA_IS_DIRECT_SELECT_MODE",
                            true
                        )
                        startActivityForResult(
                            intent,
                            SELECT_REQUEST_CODE
                        ) { requestCode: Int, resultCode: Int, i: Intent? ->
                            if (resultCode == Activity.RESULT_OK && requestCode == SELECT_REQUEST_CODE) {
                                val imgUri =
                                    i?.getStringExtra("imgUri")
                                call.success(imgUri)
                            } else {
                                call.success(null)
                            }
                            false
                        }
                    }

                    // A denial is reported as a success with an empty string, not as a channel
                    // error.
                    override fun onDeny(isClickNeverShow: Boolean) {
                        TLog.e(TAG, "user deny permission")
                        call.success("")
                    }
                })
        }

        // Captures a photo into a fresh temporary file once camera permission is granted, and
        // answers with that file's absolute path.
        registerMethod("takePictureFromCamera") { call ->
            val activity = activity
            if (activity == null) {
                call.result.error("activity is null", null, null)
                return@registerMethod
            }
            GameHelperPermissionHelper.requestCameraPermission(activity,
                object : GameHelperPermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // When no installed app handles ACTION_IMAGE_CAPTURE, the call is answered
                        // with an empty string and nothing is launched.
                        if (cameraIntent.resolveActivity(activity.packageManager) == null) {
                            TLog.e(TAG, "cameraIntent is null")
                            call.success("")
                            return
                        }

                        // The camera writes straight into this file through EXTRA_OUTPUT, so the
                        // returned intent is never read and the file path alone is the result.
                        val tempFile = DirManager.createTempImageFile()
                        if (!tempFile.exists()) {
                            TLog.e(TAG, "tempFile is null")
                            call.success("")
                            return
                        }

                        // The file is handed over as a content URI from the app's FileProvider
                        // authority, since the camera app runs in another process and cannot be
                        // given the file path directly.
                        cameraIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                activity, FileUtil.getFileProviderAuthority(
                                    activity
                                ), tempFile
                            )
                        )

                        startActivityForResult(
                            cameraIntent,
                            CAMERA_REQUEST_CODE
                        ) { requestCode: Int, resultCode: Int, i: Intent? ->
                            if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
                                tempFile?.let {
                                    call.success(it.absolutePath)
                                } ?: run {
                                    TLog.e(TAG, "tempFile is null")
                                    call.success("")
                                }
                            } else {
                                call.success("")
                            }
                            false
                        }
                    }

                    override fun onDeny(isClickNeverShow: Boolean) {
                        TLog.e(TAG, "user deny camara permission")
                        call.success("")
                    }

                })

        }

        // Crops the image at "imagePath" in ClipImageActivity with shapeType 1, and answers with
        // the path the activity returns in "KEY_CROP_IMAGE_RESULT_PATH".
        registerMethod("clipImage") { call ->
            val path = call.getArgument("imagePath") as String?
            if (path != null) {
                val intent = Intent(activity, ClipImageActivity::class.java)
                intent.putExtra("KEY_CROP_IMAGE_ORIGIN_PATH", path)
                // The result name is the last path segment: "/sdcard/a/b.jpg" has its last slash
                // at index 9, giving "b.jpg"; with no slash, lastIndexOf returns -1 and the whole
                // string is kept.
                intent.putExtra(
                    "KEY_CROP_IMAGE_RESULT_NAME",
                    path.substring(path.lastIndexOf("/") + 1)
                )
                intent.putExtra(
                    "shapeType",
                    1
                )
                startActivityForResult(
                    intent,
                    CLIP_REQUEST_CODE
                ) { requestCode: Int, resultCode: Int, data: Intent? ->
                    if (resultCode == Activity.RESULT_OK && requestCode == CLIP_REQUEST_CODE) {
                        var resultPath =
                            data?.getStringExtra("KEY_CROP_IMAGE_RESULT_PATH")
                        TLog.d(TAG, "onCompress: $resultPath")
                        // An OK result without a path extra answers an empty string, while a
                        // cancel answers null.
                        call.success(resultPath ?: "")
                    } else {
                        call.success(null)
                    }
                    false
                }
            }
        }


        // Uploads one local image through SubmitHelper for the current user and sub-game, and
        // answers with a map whose "code" field tells success (0) from failure (-1).
        registerMethod("uploadImage") { call ->
            val activity = activity
            if (activity == null) {
                call.result.error("activity is null", null, null)
                return@registerMethod
            }
            var path = call.getArgument("imagePath") as String?
            val forceOrigin = call.getArgument("forceOrigin") as Boolean? ?: false

            val helper =
                SubmitHelper(activity, AccountManager.getUserId(), GameManager.getInstance().currentSubGameId)
            val imgUris = ArrayList<ImgUri>()
            // The list holds a single entry with id "0", and both callbacks read only index 0 of
            // what they receive.
            imgUris.add(ImgUri("0", path))
            // The second argument is the negation of forceOrigin, so an absent flag passes true;
            // the first lambda only logs the compression result and never answers the call,
            // leaving that to the trailing upload lambda.
            helper.uploadPics(imgUris, !forceOrigin, { list ->
                //压缩回调
                if (list != null && list.isNotEmpty()) {
                    TLog.i(
                        TAG, "压缩成功，压缩后的宽：" + list[0].width
                            + "  压缩后的高：" + list[0].height
                            + "  原图位置:" + list[0].srcPath
                            + " 压缩后的位置:" + list[0].outPath
                    )

                }
            }) { result ->
                @Suppress("UNCHECKED_CAST") val imgUrls = result as List<com.tencent.gamehelper.uploadimage.UploadFile>?
                //上传回调
                if (imgUrls != null && imgUrls.isNotEmpty()) {
                    TLog.i(TAG, "上传图片成功")
                    var url = imgUrls[0]
                    // File.length returns 0 when filePath names no existing file, so fileSize can
                    // be 0 even after a successful upload.
                    val file = File(url.filePath)
                    var resultMap = mutableMapOf<String, Any>().apply {
                        // The success map carries code, message, url, resourceUrl, width, height
                        // and fileSize.
                        this["code"] = 0
                        this["message"] = "上传图片成功"
                        this["url"] = url.destPath
                        this["resourceUrl"] = url.resourceUrl
                        this["width"] = url.width
                        this["height"] = url.height
                        this["fileSize"] = file.length()
                    }
                    call.success(resultMap)
                } else {
                    TLog.i(TAG, "上传图片失败")
                    var resultMap = mutableMapOf<String, Any>().apply {
                        // Failure is still sent through success with only code and message, so the
                        // caller has to check code before reading any url field.
                        this["code"] = -1
                        this["message"] = "上传图片失败"
                    }
                    call.success(resultMap)
                }

            }
        }

    }
}
