/*
 * Lets Flutter open the native comment list for a weapon. It reads the information id, weapon id
 * and game id from the call and launches InformationCommentActivity with them as extras.
 */
package com.tencent.gamehelper.flutter.plugin

import android.content.Intent
import com.tencent.bible.utils.NumberUtils
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.ui.information.InformationCommentActivity
import com.tencent.native_channel.NativePlugin

class WeaponWikiPlugin : NativePlugin() {
    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("openWeaponCommentList") {
            val iInfoId: String? = getArgument<String?>("iInfoId")
            val weaponId: String? = getArgument<String?>("weaponId")
            val gameId: Int? = getArgument<Int?>("gameId")

            val ctx = AppContextHolder.getContext()
            val intent = Intent(ctx, InformationCommentActivity::class.java)
            intent.putExtra("KEY_INFORMATION_INFO_ID", NumberUtils.parseLong(iInfoId))
            intent.putExtra("KEY_COMMENT_NEW", 1)
            intent.putExtra("weaponId", weaponId)
            intent.putExtra("gameId", gameId)
            // The context comes from a global holder rather than a calling Activity, and starting
            // an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }
}
