/*
 * Binds up to three privilege title icons from a user profile to image views, and hides any slot
 * whose entry is missing or has no icon. Icons load asynchronously; when a drawable arrives, the
 * view's width is resized to keep the image's aspect ratio at the view's layout height. A click
 * reports a stat event with context properties, then routes to the entry's button URI.
 */
package com.tencent.gamehelper.view.commonheader

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.tencent.bible.vangogh.ImageLoadListener
import com.tencent.common.util.CollectionUtil
import com.tencent.gamehelper.entity.UserProfile
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.utils.LinkHelper
import com.tencent.mars.xlog.Log
import com.tencent.wegame.common.imageloader.ImageLoader
import java.util.Properties

object PrivilegeTitleHelper {
    /**
     * Slot i gets privilege entry i, or null when CollectionUtil.getOrNull finds none, which hides
     * that slot. All three slots share the profile's placeholder as their location.
     */
    @JvmStatic
    fun updateTitleViews(statusIcon0:ImageView?, statusIcon1:ImageView?, statusIcon2:ImageView?, item: UserProfile){
        Log.d("PrivilegeTitleHelper", "updateRankOrPrivilegeInfo:" + item.nickname + " , privilegeTitle:" + item.privileges)

        bindTitleView(statusIcon0, privilegeTitle = CollectionUtil.getOrNull(item.privileges, 0), locationDesc = item.placeholder)
        bindTitleView(statusIcon1, privilegeTitle = CollectionUtil.getOrNull(item.privileges, 1), locationDesc = item.placeholder)
        bindTitleView(statusIcon2, privilegeTitle = CollectionUtil.getOrNull(item.privileges, 2), locationDesc = item.placeholder)
    }

    @JvmStatic
    fun bindTitleView(imageView: ImageView?, privilegeTitle: UserProfile.PrivilegeInfo?, locationDesc: String?){
        // A null view is skipped. A null entry or an empty icon hides the view before any load or
        // click listener is set up.
        if (imageView == null) return
        if (privilegeTitle == null || TextUtils.isEmpty(privilegeTitle.icon)) {
            imageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        Log.d("PrivilegeTitleHelper", "mIvPrivilegeTitle :" + imageView.visibility)
        ImageLoader.displayImageWithListener(
            privilegeTitle.icon,
            imageView,
            null,
            object : ImageLoadListener<Any> {
                override fun onImageLoaded(url: String?, result: Any?) {
                    applyDrawable(url, result as Drawable?)
                }

                override fun onImageFailed(url: String?, error: Exception?) {
                    // 加载失败不处理
                }

                override fun onImageStarted(url: String?) {
                    // 加载开始
                }

                override fun onImageProgress(url: String?, progress: Float) {
                    // 加载进度
                }

                private fun applyDrawable(url: String?, drawable: Drawable?) {
                    drawable?.let { d ->
                        val width = d.intrinsicWidth
                        val height = d.intrinsicHeight
                        // Prevents division by zero in the width calculation.
                        if (width == 0 || height == 0) return

                        // 按图片宽高比调整宽度
                        val layoutParams = imageView.layoutParams
                        // At height 48, a 120x40 image gives 48*120/40=144. Multiplying before
                        // dividing keeps integer precision, and the height must be a fixed pixel
                        // size.
                        layoutParams.width = (layoutParams.height * width / height)
                        Log.d(
                            "PrivilegeTitleHelper",
                            "layoutParam:" + layoutParams + ", size:" + layoutParams.width + ", height:" + layoutParams.height
                        )
                        imageView?.layoutParams = layoutParams
                        imageView?.setImageDrawable(d)
                    }
                }
            }
        )
        // The listener captures this entry and location and replaces any listener from an earlier
        // bind.
        imageView.setOnClickListener(View.OnClickListener { v -> onTitleClicked(imageView, privilegeTitle, locationDesc, v) })
    }

    private fun onTitleClicked(
        view: ImageView,
        privilegeTitle: UserProfile.PrivilegeInfo,
        locationDesc: String?,
        clickedView: View
    ) {
        val properties = Properties()
        val context = view.context
        properties["activity"] = view.context.javaClass.simpleName
        if (context is Activity) {
            properties["toExtras"] =
                LinkHelper.toJsonObject(context.intent.extras)
        }
        properties["parentStr"] = LinkHelper.buildViewPath(
            clickedView,
            3
        )
        // A null or empty type is left out, because Properties, a Hashtable, rejects null values;
        // locationDesc defaults to "" for the same reason.
        if (!TextUtils.isEmpty(privilegeTitle.type)) {
            properties["type"] = privilegeTitle.type
        }
        properties["locationDesc"] = locationDesc ?: ""
        // "chat" gives 402, both "moment" and "moment_comment" give 403, and an unknown or null
        // location gives 1000.
        var rootElement = 1000
        if ("info_comment" == locationDesc) {
            rootElement = 401
        } else if ("chat" == locationDesc) {
            rootElement = 402
        } else if ("moment_comment" == locationDesc || "moment" == locationDesc) {
            rootElement = 403
        } else if ("visit_history" == locationDesc) {
            rootElement = 404
        }
        // The number is sent as a string, before navigation starts.
        GameStat.reportEventWithProperties("$rootElement", "90057", properties)
        JumpRouter.jumpByUri(context, privilegeTitle.button)
    }
}
