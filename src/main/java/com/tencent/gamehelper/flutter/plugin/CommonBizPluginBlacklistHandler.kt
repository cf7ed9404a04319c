/*
 * Handles a Flutter call that blacklists the user given by userId. It sends an AddBlacklistScene
 * through SceneCenter and answers the call inside ThreadPool.runOnUiThread once the scene calls back.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.netscene.AddBlacklistScene
import com.tencent.gamehelper.netscene.BaseNetScene
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.native_channel.NativePlugin

internal object CommonBizPluginBlacklistHandler :
    (NativePlugin.MethodCall2) -> Unit {
    override fun invoke(call: NativePlugin.MethodCall2) {
        val userId = call.getLong("userId")
        val scene: BaseNetScene = AddBlacklistScene(userId)
        scene.setCallback { errType, errCode, errMsg, _, _ ->
            ThreadPool.runOnUiThread {
                // A failure answers with the scene's errCode and errMsg. A success always answers
                // code 0 with an empty msg, and the response body is ignored.
                if (errType != 0 || errCode != 0) {
                    call.success2(
                        mapOf("code" to errCode, "msg" to errMsg),
                    )
                    return@runOnUiThread
                }
                call.success2(mapOf("code" to 0, "msg" to ""))
            }
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }
}
