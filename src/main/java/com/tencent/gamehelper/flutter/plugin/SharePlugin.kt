/*
 * Bridges share requests from the Flutter side to the native sharing UI, with four synchronous
 * handlers registered by name: shareLink, shareImage, shareImageByChannel and presentShareView.
 * Each handler reads its arguments from the call, falling back to defaults where they are missing,
 * and then hands them to a dialog, activity or share manager. The link and info handlers run at
 * once on the calling thread. The two image handlers first write the image to a cache file on a
 * background thread, then switch to the UI thread to show the share page or start the channel
 * share. A toast reports a failure when the file or the current activity is missing.
 */
package com.tencent.gamehelper.flutter.plugin

import android.os.Bundle
import android.text.TextUtils
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.DeviceInfoUtils
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.share.ShareManager
import com.tencent.gamehelper.share.TextShareParams
import com.tencent.gamehelper.ui.information.ShareHelper
import com.tencent.gamehelper.ui.share.ImageShareActivity
import com.tencent.gamehelper.ui.share.ImageShareFragment
import com.tencent.gamehelper.ui.share.ShareUtil
import com.tencent.gamehelper.utils.ImageUtil
import com.tencent.gamehelper.view.ShareDialog
import com.tencent.gamehelper.view.ShareUiListener
import com.tencent.gamehelper.view.TGTToast
import com.tencent.native_channel.NativePlugin

class SharePlugin: NativePlugin() {
    companion object {
        const val moduleName = "shareManager"
        const val TAG = "NCShareManager"
    }

    override fun onRegisterMethodCallHandler() {
        // Without a current activity the handler returns before reading any arguments, so nothing
        // is shown and the caller gets no error.
        registerSyncMethod("shareLink") { call ->
            val activity = BaseActivity.getCurrentActivity() ?: return@registerSyncMethod
            val title = call.getArgument<String>("title")
            val content = call.getArgument<String>("summary")
            val imageUrl = call.getArgument<String>("icon")
            val url = call.getArgument<String>("url")
            val action = call.getArgument<String>("action")
            // Missing flags and numbers become false or 0; the string arguments stay null and pass
            // through as null.
            val isVideo = call.getArgument<Boolean>("isVideo") ?: false
            val shareFromType = call.getArgument<Int>("shareFromType") ?: 0
            val way = call.getArgument<Int>("way") ?: 0
            val extraReportParams = call.getArgument<Map<*, *>>("extraReportParams")

            // These keys carry the channel, way and action to ShareDialog.shareLink, which
            // receives them in the bundle.
            val bundle = Bundle().apply {
                putInt("SHARE_ACTION_CHANNEL", shareFromType)
                putInt("SHARE_ACTION_WAY", way)
                putString("action", action)
            }
            val extraBundle = Bundle()
            // Only String, Int, Long, Boolean, Double and Float values are copied; any other value
            // is logged and dropped. For example, {"a": 1, "b": [2]} yields a bundle holding only
            // a=1.
            extraReportParams?.forEach { (key, value) ->
                val keyStr = key as String?
                when (value) {
                    is String -> extraBundle.putString(keyStr, value)
                    is Int -> extraBundle.putInt(keyStr, value)
                    is Long -> extraBundle.putLong(keyStr, value)
                    is Boolean -> extraBundle.putBoolean(keyStr, value)
                    is Double -> extraBundle.putDouble(keyStr, value)
                    is Float -> extraBundle.putFloat(keyStr, value)
                    else -> TLog.w(TAG, "Unsupported type for key: $keyStr")
                }
            }
            // The nested bundle is always attached, even when extraReportParams is null and the
            // bundle is empty.
            bundle.putBundle("extraReportParams", extraBundle)
            ShareDialog.shareLink(activity, title, content, imageUrl, url, isVideo, bundle)

        }

        registerSyncMethod("shareImage") { call ->
            val title = call.getArgument<String>("title")
            val action = call.getArgument<String>("action")
            val module = call.getArgument<String>("module")
            val imageData = call.getArgument<ByteArray>("imageData")
            // showMode is read with getInt rather than getArgument, so it has no fallback of 0
            // here, unlike shareFromType below.
            val showMode = call.getInt("showMode")
            val pageRoute = call.getArgument<String>("pageRoute")
            val shareFromType = call.getArgument<Int>("shareFromType") ?: 0
            val isHiQuality = call.getArgument<Boolean>("isHiQuality") ?: false
            val isScreenShot = call.getArgument<Boolean>("isScreenShot") ?: false
            val imgPath = call.getArgument<String>("imgPath")
            shareImage(action, module, imageData, showMode, pageRoute, shareFromType, isHiQuality, title, isScreenShot, imgPath)
        }

        registerSyncMethod("shareImageByChannel") { call ->
            val imageData = call.getArgument<ByteArray>("imageData")
            val channel = call.getInt("channel")
            shareImageByChannel(imageData, channel)
        }
        registerSyncMethod("presentShareView") { call ->
            val infoId = call.getLong("infoId")
            val iconUrl = call.getArgument<String>("iconUrl")
            val title = call.getArgument<String>("title")
            val summary = call.getArgument<String>("summary")
            val shareUrl = call.getArgument<String>("shareUrl")
            val shareFromType = call.getArgument<Int>("shareFromType") ?: 0
            val way = call.getArgument<Int>("way") ?: 0
            val extraReportParams = call.getArgument<Map<*, *>>("extraReportParams")
            // The arguments are read before the activity check, but without an activity the dialog
            // is skipped and nothing is reported back.
            val activity = BaseActivity.getCurrentActivity() ?: return@registerSyncMethod

            // The literals fix the share kind to "shareVideo" and fill the remaining positional
            // options. Keep this argument order in step with the showShareDialog signature.
            ShareHelper.showShareDialog(
                activity,
                infoId,
                title,
                "shareVideo",
                "",
                false,
                true,
                shareUrl,
                0,
                0,
                summary,
                iconUrl,
                false,
                0,
                0,
                "",
                0,
                0,
                shareFromType,
                way,
                extraReportParams
            )
        }
    }

    private fun shareImage(action: String?, module: String?, pngByte: ByteArray?, showMode: Int, pageRoute: String?, shareFromType: Int, isHiQuality: Boolean, shareTitle: String?, isScreenShot: Boolean, imgPath: String?) {
        // File writing and action lookup run off the UI thread; only the activity launch is posted
        // back to it.
        ThreadPool.runOnNonUIThread {
            TLog.d("LocalRouterPlugin", "LocalRouterPlugin.run: begin " + DeviceInfoUtils.getTimestamp())
            // A non-empty imgPath is used as is and the bytes are ignored. If imgPath is null or
            // "", the bytes are saved to the cache, and a null result from that save ends the
            // share with a toast.
            val imgfile = if(TextUtils.isEmpty(imgPath))ImageUtil.savePngToCache(pngByte) else imgPath
            if (imgfile == null) {
                TGTToast.showToast("图片保存失败，分享失败")
                return@runOnNonUIThread
            }
            // Maps the action string through ShareUtil.ShareAction to the value passed as the
            // share point.
            val sharepoint = ShareUtil.ShareAction.get(action).getValue()
            // A missing route or title falls back to the same default text.
            val pageTitle = pageRoute ?: "分享"
            val shareTitleStr = shareTitle ?: "分享"
            // 在主线程打开图片分享页面
            val ctx = BaseActivity.getCurrentActivity()
            if (ctx != null) {
                ThreadPool.runOnUIThread {
                    ImageShareActivity.startShareWithOptions(ctx, pageTitle, shareTitleStr, ImageShareFragment.getShareTypesWithSave(), imgfile, false, sharepoint, module, showMode, shareFromType, isHiQuality, isScreenShot)
                }
            } else {
                TGTToast.showToast("分享失败，请重试")
            }
        }
    }

    /**
     * Unlike shareImage, this path always saves the bytes and takes no file path.
     */
    private fun shareImageByChannel(pngByte: ByteArray?, shareChannel: Int) {
        TLog.d(TAG, "shareImageByChannel channel:$shareChannel")
        ThreadPool.runOnNonUIThread {
            TLog.d(TAG, "shareImageByChannel.run: begin " + DeviceInfoUtils.getTimestamp())
            val imgfile = ImageUtil.savePngToCache(pngByte)
            if (imgfile == null) {
                TGTToast.showToast("分享失败")
                return@runOnNonUIThread
            }
            // 在主线程发起渠道分享
            ThreadPool.runOnUIThread {
                // Here the activity is looked up on the UI thread; if none exists, the share is
                // dropped without a toast.
                val activity = BaseActivity.getCurrentActivity() ?: return@runOnUIThread
                val textShareParams = TextShareParams(imgfile)
                // The saved file path is wrapped in TextShareParams, and the useSource extra is
                // set to true on every share made this way.
                textShareParams.extras = Bundle().apply {
                    putBoolean("useSource", true)
                }
                val shareManager = ShareManager.getInstance()
                // A new ShareUiListener is created for each share request.
                shareManager.share(activity, shareChannel, textShareParams, ShareUiListener())
            }
        }
    }
}
