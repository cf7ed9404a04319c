/*
 * Picks and opens the main page, choosing the Flutter or the native activity by the
 * isUseFlutterMainPage remote switch, which is false when absent. Every entry point ends in
 * startMainPage, which adds only the extras whose values count as set and reuses an existing main
 * page instance.
 */
package com.tencent.gamehelper.ui.main

import android.content.Context
import android.content.Intent
import com.tencent.common.log.TLog
import com.tencent.gamehelper.shiply.RDeliveryManager

object MainPageHelper {
    @JvmStatic
    fun getMainPageClass(): Class<*> {
        val defValue = false
        val isUseFlutterMainPage = RDeliveryManager.getBoolByKey("isUseFlutterMainPage", defValue)
        TLog.i("MainPageHelper", "isUseFlutterMainPage: $isUseFlutterMainPage")
        return if (isUseFlutterMainPage) {
             MainActivityFlutter::class.java
        } else {
            MainActivity::class.java
        }
    }

    @JvmStatic
    fun goMainPage(context: Context, subType: Int, subButtonId: Int, subIndex: Int, twoLevelSubTabName: String?) {
        startMainPage(context, subType, subButtonId, subIndex, twoLevelSubTabName)
    }

    @JvmStatic
    fun startMainPage(context: Context, subType: Int = -1, subButtonId: Int = -1, subIndex: Int = -1, twoLevelSubTabName: String? = null, from: String? = null, reSetup: Boolean = false) {
        TLog.i("MainPageHelper", "goMainPage subType: $subType, subButtonId: $subButtonId, subIndex: $subIndex, twoLevelSubTabName: $twoLevelSubTabName, from: $from, reSetup: ${reSetup}")
        val intent = Intent(context, getMainPageClass())
        // Type and buttonId are sent only when positive, but index is sent when zero or more, so
        // startMainPage(ctx, subIndex = 0) carries only index 0 and reSetup.
        if (subType > 0) intent.putExtra("type", subType)
        if (subButtonId > 0) intent.putExtra("buttonId", subButtonId)
        if (subIndex > -1) intent.putExtra("index", subIndex)
        if (twoLevelSubTabName != null) intent.putExtra("subTabName", twoLevelSubTabName)
        if (from != null) intent.putExtra("from", from)
        intent.putExtra("reSetup", reSetup)
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing main page and gives
        // it the intent instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }

    @JvmStatic
    fun goMainPageFrom(context: Context, from: String?, reSetup: Boolean) {
        startMainPage(context, -1, from = from, reSetup = reSetup);
    }
}
