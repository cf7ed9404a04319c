/*
 * Locates the current game's guide image array and fingerprints its images. getGuideArrayResId
 * builds the array name from the current game id. collectGuideResIds expands that array into
 * resource ids, and readGuideImageData hashes each image stream and joins the hashes, so each
 * method's output feeds the next.
 */
package com.tencent.gamehelper.ui.main.mainhelper

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import com.tencent.common.util.FileHashHelper
import com.tencent.gamehelper.game.GameRegistry
import java.io.FileNotFoundException

/**
 * 新手引导相关工具类
 */
object GuideResourceHelper {

    /**
     * 获取当前游戏的 Guide 数组资源 ID
     * @param context 上下文
     * @return 引导数组资源 ID，未找到返回 0
     */
    @JvmStatic
    fun getGuideArrayResId(context: Context): Int {
        val defName = "game_guide_res_${GameRegistry.getCurrentGameId()}"
        // Example: game id 1001 looks up the array named game_guide_res_1001; getIdentifier
        // returns 0 when no such array exists, and callers should check for 0 before passing it to
        // collectGuideResIds.
        val newGuideRes = context.resources.getIdentifier(defName, "array", context.packageName)
        return newGuideRes
    }

    /**
     * 从 TypedArray 中收集 Guide 资源 ID 列表
     * @param context 上下文
     * @param newGuideRes 引导数组资源 ID
     * @return 引导资源 ID 列表
     */
    @JvmStatic
    fun collectGuideResIds(context: Context, newGuideRes: Int): ArrayList<Int> {
        val typedArray = context.resources.obtainTypedArray(newGuideRes)
        val guideRes = ArrayList<Int>()
        val len = typedArray.length()
        for (i in 0 until len) {
            // Entries that are not resource references read as 0 and are dropped.
            val resId = typedArray.getResourceId(i, 0)
            if (resId > 0) {
                guideRes.add(resId)
            }
        }
        // Recycling returns the TypedArray for reuse, so it must not be read after this line.
        typedArray.recycle()
        return guideRes
    }

    /**
     * 读取引导图片数据, 拼接每张图片的哈希
     * @param context 上下文
     * @param guidImageResIds 引导图片资源 ID 列表
     * @return 以 "-" 连接的哈希串
     */
    @JvmStatic
    fun readGuideImageData(context: Context, guidImageResIds: ArrayList<*>): String {
        val data = StringBuilder()
        val resources: Resources = context.resources
        for (resId in guidImageResIds) {
            // Elements are untyped, so each must be a Number or this cast throws.
            val resourceId = (resId as Number).toInt()
            val uri = Uri.parse(
                (ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + resources.getResourcePackageName(resourceId) + '/'
                        + resources.getResourceTypeName(resourceId) + '/'
                        + resources.getResourceEntryName(resourceId))
            )
            try {
                // Every hash is followed by "-", so two images give "h1-h2-" with a trailing dash.
                // Images that cannot be opened are skipped with no placeholder, and an empty list
                // gives an empty string.
                data.append(FileHashHelper.hashStream(context.contentResolver.openInputStream(uri))).append("-")
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
        return data.toString()
    }
}
