/*
 * Registered as module "CommonBiz". Each method hands its call to one of the handler objects in
 * this package (comments, blacklist, feed rights, team codes, view mode, ...). The red-point count
 * is read on the event-center thread and answered on the main thread; getChatRedPointCount first
 * refreshes the notify counts from MessageRepo, whose success and error paths both answer with
 * the count.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.view.MessageRepo
import com.tencent.native_channel.NativePlugin

class CommonBizPlugin : NativePlugin() {

    companion object {
        const val TAG = "CommonBizPlugin"
    }

    override fun onRegisterMethodCallHandler() {
        super.onRegisterMethodCallHandler()
        registerMethod("getAppFriends") { AppFriendsHandler(it) }
        registerSyncMethod("isCircleAdmin") { CircleAdminHandler(it) }
        registerMethod("saveCommentSettings") { CommentSettingsHandler(it) }
        registerMethod("addBlacklist") { CommonBizPluginBlacklistHandler(it) }
        registerMethod("addComment") { CommonBizPluginCommentHandler(it) }
        registerSyncMethod("hasMomentSuperAdminRight") { CommonBizPluginFeedRightHandler(it) }
        registerMethod("setForceNativeSearch") { ForceNativeSearchHandler(it) }
        registerMethod("markAllChatMessagesRead") { MarkReadHandler(it) }
        registerSyncMethod("isNeedReportInfo") { NeedReportInfoHandler(it) }
        registerSyncMethod("getPostCommentParams") { PostCommentHandler(it) }
        registerSyncMethod("containsTeamCode") { TeamCodeCheckHandler(it) }
        registerSyncMethod("extractTeamCodes") { TeamCodeExtractHandler(it) }
        registerSyncMethod("onInfoVideoListPop") { VideoListPopHandler(it) }
        registerSyncMethod("getViewMode") { ViewModeGetHandler(it) }
        registerSyncMethod("setViewMode") { ViewModeSetHandler(it) }
        registerMethod("getUnreadMsgCount") {
            runRedPointOnBackground(it, RedPointCountProvider(it.getInt("gameId")))
        }
        registerMethod("getChatRedPointCount") {
            val gameId = it.getInt("gameId")
            MessageRepo.getNotifyHistory(RedPointCallbackHandler(this@CommonBizPlugin, it, gameId),
                RedPointErrorHandler(this@CommonBizPlugin, it, gameId))
        }
    }

    /**
     * Reads the count off the main thread, then answers Dart on the main thread.
     */
    fun runRedPointOnBackground(methodCall: MethodCall2, provider: () -> Int?) {
        BackgroundHandlerFactory().post {
            val count = provider()
            ThreadPool.runOnUiThread { methodCall.success2(count ?: 0) }
        }
    }
}
