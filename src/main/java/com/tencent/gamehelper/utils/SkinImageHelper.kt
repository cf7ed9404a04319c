/*
 * Skins ConfigSkinImageView instances only, using the attribute name from ModuleStrings. The color
 * comes from skinColorProvider, or from DrawableRes.defaultSkinResId when there is no provider or
 * it returns null.
 */
package com.tencent.gamehelper.utils

import android.view.View
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.modulebasecommon.DrawableRes
import com.tencent.gamehelper.modulebasecommon.ModuleStrings
import com.tencent.gamehelper.skin.ConfigSkinImageView

object SkinImageHelper {

    private var skinColorProvider: (() -> Int?)? = null

    @JvmStatic
    fun applySkin(viewBottom: View) {
        if (viewBottom is ConfigSkinImageView) {
            val attr = AppContextHolder.getContext().resources.getString(ModuleStrings.mainTopBarSkinAttr)
            val colorInt = skinColorProvider?.invoke() ?: DrawableRes.defaultSkinResId
            viewBottom.setSkin(attr, colorInt)
        }
    }
}
