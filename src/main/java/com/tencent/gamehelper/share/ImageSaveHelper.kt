/*
 * Copies the image file named by an ImagePathShareInfo into the game save directory, then
 * registers the copy with the system gallery and reports the outcome through a Boolean callback.
 * save stores the request and the callback in fields, because the storage-permission check may
 * answer asynchronously before saveToGallery reads them. Permission is requested only on older
 * storage models; otherwise saving starts at once. Every outcome path, including a denied
 * permission, ends by invoking the callback exactly once with true or false.
 */
package com.tencent.gamehelper.share

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.common.util.DirManager
import com.tencent.gamehelper.GameHelperPermissionHelper
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.utils.FileUtil
import com.tencent.gamehelper.utils.ImageUtil
import com.tencent.gamehelper.view.TGTToast
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * The activity is used for the permission request, the toasts, the content resolver and the
 * isFinishing check.
 */
class ImageSaveHelper(val activity: FragmentActivity) {
    /**
     * Each save call overwrites this and saveCallback, so a second save before the first finishes
     * redirects the first one's result.
     */
    private var shareInfo: ShareParams? = null
    private var saveCallback: ((Boolean) -> Unit)? = null

    fun saveImages(shareInfo: ShareParams, saveCallback: ((Boolean) -> Unit)) {
        this.shareInfo = shareInfo
        this.saveCallback = saveCallback
        requestStoragePermission()
    }

    private fun requestStoragePermission() {
        // 分区存储下无需申请存储权限，直接保存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
            (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy())
        ) {
            // Returning here keeps the permission helper from being called at all on
            // scoped-storage devices.
            saveToGallery()
            return
        }
        GameHelperPermissionHelper.requestStoragePermission(
            activity,
            object : GameHelperPermissionHelper.PermissionCallback {
                // showSetting is ignored; denial always shows a toast and reports false.
                override fun onDeny(showSetting: Boolean) {
                    TGTToast.showToast(activity, "保存失败，请授予存储权限", 0)
                    saveCallback?.invoke(false)
                }

                override fun onGranted() {
                    saveToGallery()
                }
            })
    }

    private fun saveToGallery() {
        // Other ShareParams types and unmounted storage fail silently, without a toast.
        if (!(shareInfo is TextShareParams) || !FileUtil.isSdCardMounted(activity)) {
            saveCallback?.invoke(false)
            return
        }
        val param = shareInfo as TextShareParams
        // The text field is read as the source file path, so an empty one cannot be opened.
        if (TextUtils.isEmpty(param.text)) {
            saveCallback?.invoke(false)
            TGTToast.showToast(AppContextHolder.getContext(), "保存失败，找不到文件路径")
            return
        }
        // A finishing activity gets no toast or media registration, only a false result.
        if (activity.isFinishing) {
            saveCallback?.invoke(false)
            return
        }
        // status stays false unless copyFile returns without an IOException, which routes every
        // copy failure to the failure toast below.
        var savePicturePath = ""
        var status = false
        try {
            val imgFile = File(param.text)
            //拷贝到存储路径
            val inputStream = FileInputStream(imgFile)
            val type = ImageUtil.getImageType(inputStream)
            val size = imgFile.length()
            // Only "gif" and "png" keep their own extension; any other detected type is saved as
            // .jpg. For a png the target is the save directory plus the current millisecond
            // timestamp plus ".png".
            if (type == "gif") {
                savePicturePath = DirManager.getGameSaveDir() + System.currentTimeMillis() + ".gif"
            } else if (type == "png") {
                savePicturePath = DirManager.getGameSaveDir() + System.currentTimeMillis() + ".png"
            } else {
                savePicturePath = DirManager.getGameSaveDir() + System.currentTimeMillis() + ".jpg"
            }
            FileUtil.copyFile(imgFile.path, savePicturePath)
            status = true
        } catch (e: IOException) {
            TLog.e("ImageSaveHelper", "", e)
        }
        if (!status) {
            TGTToast.showToast(activity, "保存失败！", 0)
            saveCallback?.invoke(false)
            return
        }
        // Copying alone decides success: errors from the media-store insert or the scan broadcast
        // are only printed, and the user still sees the success toast.
        try {
            if (!TextUtils.isEmpty(savePicturePath)) {
                MediaStore.Images.Media.insertImage(
                    activity.contentResolver,
                    savePicturePath,
                    "",
                    ""
                )
                activity.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$savePicturePath")
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        TGTToast.showToast(activity, "保存成功，可到系统图库中查看！", 0)
        saveCallback?.invoke(true)
    }

    companion object
}
