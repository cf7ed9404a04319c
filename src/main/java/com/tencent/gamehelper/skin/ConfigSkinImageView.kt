/*
 * Shows an image chosen by a skin attribute name taken from the view's XML attributes. updateSkin
 * looks that name up in a skin from ConfigSkinManager and shows one of three things: an http URL,
 * a local file written by the download step, or the view's src resource as a fallback. An enabled
 * view registers itself with ConfigSkinManager during init, so notifyChangeSkin can later call
 * updateSkin on it. When a cached file is missing, the original skin's value is shown instead and
 * copied back into the current skin, which is then downloaded again on a background thread. A
 * separate selected-state attribute takes over while the view is selected.
 */
package com.tencent.gamehelper.skin

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log

import androidx.appcompat.widget.AppCompatImageView

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.LogUtil
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables
import com.tencent.gamehelper.utils.BundleUtils
import com.tencent.wegame.common.imageloader.ImageLoader

import java.io.File

class ConfigSkinImageView(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /** 皮肤属性是否生效 */
    private var skinEnabled = true
    /**
     * When true, the skin never replaces the image and only decides whether the view is shown.
     */
    private var keepLocal: Boolean? = null
    private var skinAttr: String? = null
    /**
     * Keeps the attribute name from XML, so setSkin can return to it when a requested name has no
     * value in the current skin.
     */
    private var defaultSkinAttr: String? = null
    private var selectedSkinAttr: String? = null
    /**
     * The XML default of 0 means the current game's skin is used; a positive value pins one game's
     * skin.
     */
    private var gameId = 0
    private var defaultResId: Int? = null

    /**
     * Attributes must be read before updateSkin runs, because it needs skinAttr and defaultResId.
     * Without an AttributeSet, skinAttr stays null and updateSkin returns without changing the
     * image.
     */
    init {
        attrs?.let {
            val typeArray = context.obtainStyledAttributes(it, ModuleStyleables.ConfigSkinImageView)
            val skinAttrVal = typeArray.getString(ModuleStyleables.ConfigSkinImageView_skinAttr)
            keepLocal = typeArray.getBoolean(ModuleStyleables.ConfigSkinImageView_keepLocal, false)
            skinAttr = skinAttrVal
            defaultSkinAttr = skinAttrVal
            selectedSkinAttr = typeArray.getString(ModuleStyleables.ConfigSkinImageView_selectedSkinAttr)
            gameId = typeArray.getInt(ModuleStyleables.ConfigSkinImageView_gameId, 0)
            skinEnabled = typeArray.getBoolean(ModuleStyleables.ConfigSkinImageView_skinEnabled, true)
            typeArray.recycle()
            // 获取设置默认的参数
            defaultResId = parseResId(it)
            LogUtil.d("ConfigSkinImageView", "resId:$defaultResId")
        }
        if (skinEnabled) {
            updateSkin()
            // Only enabled views are registered, so notifyChangeSkin never refreshes a view whose
            // skinning is off.
            ConfigSkinManager.addSkinAbleView(this)
        }
    }

    /**
     * 解析默认resId
     *
     * @param attrs
     */
    private fun parseResId(attrs: AttributeSet): Int? {
        // Scans the raw attributes for src. A resource reference there appears as "@" followed by
        // the numeric id, so "@123" gives 123. If no src attribute contains "@", null is returned.
        for (i in 0 until attrs.attributeCount) {
            val attr = attrs.getAttributeName(i)
            if ("src" == attr) {
                val attrValue = attrs.getAttributeValue(i)
                if (attrValue.contains("@")) {
                    return attrValue.substring(1).toInt()
                }
            }
        }
        return null
    }

    /**
     * 判断本地缓存资源文件是否有效
     *
     * @param skinLocalFile 本地缓存文件
     * @return true 是 无效 false 有效
     */
    private fun isInvalidCache(skinLocalFile: File): Boolean {
        // 判断本地缓存是否有效
        return (skinLocalFile.length() <= 0 || !skinLocalFile.isFile || !skinLocalFile.exists())
    }

    /**
     * 用户无缓存的时候，应用原始皮肤
     *
     * @param curSkin  当前皮肤
     * @param skinAttr 皮肤名
     */
    private fun applyOriginalSkin(curSkin: ConfigSkin, skinAttr: String) {
        // A gameId of 0 is resolved to the current game inside getOriginalSkin.
        val originalSkin = ConfigSkinManager.getOriginalSkin(gameId)
        if (originalSkin == null) {
            TLog.i("ConfigSkinImageView", "original skin is null, use local resource")
            defaultResId?.let { setImageResource(it) }
            return
        }
        val originalSkinAttrValue = originalSkin.skinAttrs[skinAttr]?.toString()
        val originalSkinSelectedAttrValue =
            if (selectedSkinAttr.isNullOrEmpty()) "" else originalSkin.skinAttrs[selectedSkinAttr]?.toString()
        // 属性值 = 被选中 && 选中背景值不为空 ? 选中背景值 : 未选中的背景值
        val useSelectedBg = isSelected && !originalSkinSelectedAttrValue.isNullOrEmpty()
        val skinAttrValue =
            (if (useSelectedBg) originalSkinSelectedAttrValue else originalSkinAttrValue)
        TLog.d(
            "ConfigSkinImageView",
            "use original skin name is $skinAttr and value is $skinAttrValue"
        )
        ImageLoader.displayImage(skinAttrValue, this, defaultResId ?: 0)
        // 用户选择的背景属性缓存替换为原始值
        curSkin.skinAttrs[skinAttr] = originalSkinAttrValue ?: ""
        // 用户选择的『选中背景』属性缓存替换为原始值
        if (!selectedSkinAttr.isNullOrEmpty() && curSkin.skinAttrs.containsKey(selectedSkinAttr)) {
            // The selected-state value is restored only when the current skin already has that
            // key, so no new key is added.
            curSkin.skinAttrs[selectedSkinAttr!!] = originalSkinSelectedAttrValue ?: ""
        }
        // 异步缓存原始皮肤
        ThreadPool.execute {
            // The download replaces http values with cached file paths and saves the skin once
            // every attribute is handled. A non-positive gameId is replaced by the current game
            // id.
            ConfigSkinManager.downloadCacheSkin(curSkin,
                gameId.takeIf { it > 0 } ?: ConfigSkinManager.getCurrentGameId())
        }
    }

    fun updateSkin() {
        if (!skinEnabled) {
            return
        }
        try {
            // 取皮肤属性--如:banner等
            val skinAttrName = skinAttr ?: return
            // 应用当前皮肤
            val curSkin =
                if (gameId > 0) ConfigSkinManager.getSkin(gameId) else ConfigSkinManager.getCurrentSkin()
            // 皮肤属性值
            val skinAttrValue: String? = curSkin?.skinAttrs?.get(skinAttrName)?.toString()
            // 选中背景
            val selectedSkinAttrValue: String? = if (selectedSkinAttr.isNullOrEmpty()) ""
            else curSkin?.skinAttrs?.get(selectedSkinAttr)?.toString()
            // defaultResId is the src resource from XML, or the one last passed to setSkin, and
            // serves as the fallback image.
            val resId = defaultResId
            // 保留本地背景时，仅根据皮肤属性值控制显隐
            if (keepLocal == true) {
                // The view stays visible only while the skin has no value for the attribute, so
                // any skin value hides the locally drawn image.
                if (skinAttrValue.isNullOrEmpty()) {
                    BundleUtils.setVisible(this, true)
                } else {
                    BundleUtils.setVisible(this, false)
                }
                return
            }
            // 该属性值为空
            if (skinAttrValue.isNullOrEmpty()) {
                // With no skin value, the src resource is set again, which also replaces an
                // earlier skin image. Without a src, the image is left unchanged.
                resId?.apply {
                    setImageResource(this)
                }
                return
            }
            // 属性值 = 被选中 && 选中背景值不为空 ? 选中背景值 : 未选中的背景值
            val useSelectedBg = isSelected && !selectedSkinAttrValue.isNullOrEmpty()
            // The !! cannot fail. The selected value is chosen only when it is non-empty;
            // otherwise skinAttrValue is used, and it already passed the empty check above.
            val imgPath = (if (useSelectedBg) selectedSkinAttrValue else skinAttrValue)!!
            //  http不进行缓存
            if (ConfigSkinManager.isHttpUrl(imgPath)) {
                // Any value containing "http" is loaded from the network. Every other value is
                // treated as a file path written by downloadCacheSkin.
                ImageLoader.displayImage(imgPath, this, resId ?: 0)
            } else {
                try {
                    // 本地缓存路径
                    val locCacheDir: File = File(imgPath)

                    // 无缓存或本地版本无效，则应用原始皮肤，后台异步拉取缓存
                    if (isInvalidCache(locCacheDir)) {
                        TLog.i(
                            "ConfigSkinImageView",
                            "oh my god, local cache skin $skinAttrName file is invalid!! path is $locCacheDir"
                        )
                        // curSkin is non-null here, because skinAttrValue was read from it and is
                        // non-empty.
                        applyOriginalSkin(curSkin!!, skinAttrName)
                        return
                    }

                    // Decodes the image file directly from the path on the calling thread.
                    val bitmapDrawable = BitmapDrawable(
                        AppContextHolder.getContext().resources, imgPath
                    )
                    setImageDrawable(bitmapDrawable)
                } catch (e: Exception) {
                    // 异常情况下，使用本地皮肤
                    TLog.e(
                        "ConfigSkinImageView",
                        "display cache skin $skinAttrName error , use local resource"
                    )
                    // If reading the file throws, the src resource is shown when there is one.
                    resId?.apply {
                        setImageResource(this)
                    }
                }
            }
        } catch (e: Exception) {
            // Failures in the outer steps are logged and leave the current image as it was.
            Log.w("ConfigSkinImageView", "updateSkin", e)
        }
    }

    /**
     * 修改皮肤属性,可用于部分背景属性改变
     */
    fun setSkin(newSkinAttr: String?, newDefaultResId: Int) {
        if (!skinEnabled) {
            return
        }
        // An empty newSkinAttr keeps the current skinAttr. Otherwise the new name is used only
        // when the current game's skin has a value for it that is neither empty nor the text
        // "null"; if not, skinAttr goes back to the XML value.
        if (!TextUtils.isEmpty(newSkinAttr)) {
            val url = ConfigSkinManager.getCurrentSkin()?.skinAttrs?.get(newSkinAttr)?.toString()
            skinAttr = if (TextUtils.isEmpty(url) || "null" == url) {
                defaultSkinAttr
            } else {
                newSkinAttr
            }
        }
        // A non-positive id keeps the previous fallback resource.
        if (newDefaultResId > 0) {
            defaultResId = newDefaultResId
        }
        updateSkin()
    }

    /**
     * 选中状态变化时刷新皮肤
     */
    override fun setSelected(selected: Boolean) {
        // The base selected state is always updated. The image is refreshed only when a
        // selected-state attribute was given, since otherwise the chosen image does not depend on
        // selection.
        super.setSelected(selected)
        if (!skinEnabled) {
            return
        }
        if ((selectedSkinAttr != null)) {
            updateSkin()
        }
    }
}
