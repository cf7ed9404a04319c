/*
 * Static helpers for moment menus. isCircleOpen reads the circle switch from cached game settings.
 * copyGroupCode adds a copy-team-code entry to a bottom dialog only when the text holds a team
 * code. Clicking that entry copies the extracted codes to the clipboard and shows a toast.
 */
package com.tencent.gamehelper.ui.moment.common.util

import android.content.Context
import android.view.View
import com.tencent.gamehelper.dialog.CommonBottomDialog
import com.tencent.gamehelper.dialog.MenuItem
import com.tencent.gamehelper.dialog.OnItemClickListener
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.gamehelper.utils.CommonUtils
import com.tencent.gamehelper.utils.TeamCodeUtil
import com.tencent.gamehelper.view.TGTToast

object MomentShareHelper {
    class CopyGroupCodeListener(private val content: String, private val context: Context?) : OnItemClickListener {
        override fun onItemClick(view: View, item: MenuItem) {
            // Codes are extracted from the full content at click time, not when the menu item was
            // added.
            val code = TeamCodeUtil.extractTeamCodes(content)
            CommonUtils.copyToClipboard(context, code)
            TGTToast.showToast(context, "已经复制到粘贴板")
        }
    }
    fun isCircleOpen(): Boolean {
        // When "circle_close" exists its value is inverted, so true there means closed; only when
        // it is absent is the stored "isCircleOpen" flag read, defaulting to false.
        return if (GameSettingCacheManager.hasSetting("circle_close")) {
            !GameSettingCacheManager.getBoolean("circle_close", !GameManager.isCFIP()) //cf类型下，默认开启区服,其他类型game默认关闭区服
        } else {
            GameSettingCacheManager.getBoolean("isCircleOpen", false) //没有 circle_close 配置时，使用保存的 isCircleOpen 值
        }
    }
    fun copyGroupCode(context: Context?, menuDialog: CommonBottomDialog, content: String) {
        if (TeamCodeUtil.containsTeamCode(content)) {
            menuDialog.addSimpleItem("复制组队码", CopyGroupCodeListener(content, context))
        }
    }
}
