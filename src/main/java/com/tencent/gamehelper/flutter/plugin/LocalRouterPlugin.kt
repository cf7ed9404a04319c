/*
 * Bridges Flutter method-channel calls to native navigation, sharing, chat, comment, calendar and
 * account actions. Each named method registered in onRegisterMethodCallHandler reads its
 * arguments, converts them into the model objects or route URLs the native screens take, and
 * starts the matching screen or helper. Handlers registered with registerSyncMethod produce their
 * result from the lambda body. Handlers registered with registerMethod report their result through
 * success(...), sometimes later from a permission callback. Most handlers resolve their Context at
 * call time through customContext, so they act on whichever activity is current when the call
 * arrives.
 */
package com.tencent.gamehelper.flutter.plugin

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.tencent.bible.app.ActivityTracker
import com.tencent.bible.router.ui.UiRouter
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.util.IntentParams
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.GameHelperPermissionHelper
import com.tencent.gamehelper.biz.flutter.FlutterColorIds
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.Channel
import com.tencent.gamehelper.model.FeedItem
import com.tencent.gamehelper.model.InformationBean
import com.tencent.gamehelper.moment.router.ImagePreviewRouter
import com.tencent.gamehelper.router.HomePageRouter
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.router.MomentRouter
import com.tencent.gamehelper.storage.AlarmStorage
import com.tencent.gamehelper.ui.chat.ChatActivity
import com.tencent.gamehelper.ui.game.GameSwitchActivity
import com.tencent.gamehelper.ui.information.InfoPageState
import com.tencent.gamehelper.ui.information.comment.CommentDialogManager
import com.tencent.gamehelper.ui.information.comment.CommentsCountChangedListener
import com.tencent.gamehelper.ui.information.comment.floatdialog.SheetDialogFragment
import com.tencent.gamehelper.ui.information.schedule.ScheduleCourseAdapter
import com.tencent.gamehelper.ui.information.view.InfoItemView
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem
import com.tencent.gamehelper.ui.login.LoginStateManager
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity
import com.tencent.gamehelper.utils.NotificationTipsUtil
import com.tencent.gamehelper.utils.ShareHelper
import com.tencent.gamehelper.video.vicontroller.impl.VideoManagerFactory
import com.tencent.gamehelper.view.ShareDialog
import com.tencent.gamehelper.view.TGTToast
import com.tencent.native_channel.NativePlugin
import com.tencent.wegame.common.context.ContextHolder
import org.json.JSONArray
import org.json.JSONObject

/**
 * 路由 Plugin
 **/
class LocalRouterPlugin : NativePlugin() {
    companion object {
        const val TAG = "LocalRouterPlugin"
    }
    /**
     * Re-evaluated on every read rather than cached, so each call targets the activity that is
     * current at that moment. When no activity is current (for example the app is fully
     * backgrounded), it falls back to the application context from AppContextHolder.
     */
    private val customContext: Context
        get() {
            val activity = BaseActivity.getCurrentActivity()
            return activity ?: AppContextHolder.getContext()
        }

    /**
     * Passes the raw JSON string straight to JumpRouter with no parsing or validation here, so a
     * malformed payload is left to JumpRouter to handle.
     */
    private fun openJson(json: String) {
        JumpRouter.jumpByUri(customContext, json)
    }

    /**
     * Logs the incoming URL and parses it into a Uri before handing it to UiRouter.
     */
    private fun openRoute(url: String) {
        Log.d(TAG, "openRoute:$url")
        val parseUri = Uri.parse(url)
        UiRouter.openUri(customContext, parseUri)
    }

    /**
     * Reports nothing back to Flutter itself. It only broadcasts the requested type on the event
     * bus, and whichever component subscribes to ON_TAKE_DNFCARD_SNAP_SHOT does the capture; type
     * may be null.
     */
    private fun takeDNFRoleCardImage(type: Int?) {
        EventCenter.getInstance().postEventWithData(EventId.ON_TAKE_DNFCARD_SNAP_SHOT, type)
    }

    /**
     * Registers every channel method by name when the plugin is set up, so a method is only
     * callable from Flutter after this has run. The logging at the start marks when registration
     * happens.
     */
    override fun onRegisterMethodCallHandler() {
        Log.w(TAG, "=== onRegisterMethodCallHandler called ===")
        
        // 获取用户主页
        registerSyncMethod("openUserHomePage") {
            val userId = this.getLong("userId")
            val initTab = this.getArgument("initTab") as String?
            if (userId == 0L) {
                return@registerSyncMethod IntentParams.handleUrl(
                    ContextHolder.getContext(),
                    "cfpage://home_page?userId=0&roleId=0&gameId=10011&VEST_ROLE=true"
                )
            }
            HomePageRouter.startHomePageWithRole(ContextHolder.getContext(), userId, 0, initTab)
        }

        // 分享app
        registerSyncMethod("shareApp") {
            ShareHelper.showShareDialog(customContext)
        }
        
        // 跳转动态编辑页面
        registerSyncMethod("openMomentEdit") {
            // The moment arrives as a decoded map and is wrapped in a JSONObject for
            // FeedItem.initFromJson. A missing argument passes null through instead.
            val json = this.getArgument("moment") as Map<String, Object>?
            val feedItem = FeedItem.initFromJson(if (json != null) JSONObject(json) else null)
            SubmitMomentBaseActivity.startForwardFeed(BaseActivity.getCurrentActivity(), feedItem)
        }

        // 路由跳转
        registerSyncMethod("open") {
            val url = this.getArgument<Any>("url") as String
            openRoute(url)
        }

        // Json跳转
        registerSyncMethod("openByJson") {
            val json = this.getArgument<Any>("json") as String
            openJson(json)
        }

        // 图片预览
        registerSyncMethod("imagePreview") {
            // Missing index and hideSaveBtn default to 0 and false, so the preview opens at the
            // first image with the save button shown.
            val index = this.getArgument("index") as Int? ?: 0
            val hideSaveBtn = this.getArgument("hideSaveBtn") as Boolean? ?: false
            val urlInfoList = this.getArgument("urlInfoList") as String?
            if (TextUtils.isEmpty(urlInfoList)) {
                return@registerSyncMethod
            }
            val jsonArray = JSONArray(urlInfoList)
            ImagePreviewRouter.openPreviewFromJson(ContextHolder.getContext(), index, hideSaveBtn, jsonArray)
        }
        
        // 转发动态
        registerSyncMethod("openForwardMoment") {
            val url = this.getArgument("url") as String?
            val author = this.getArgument("author") as String?
            val content = this.getArgument("content") as String?
            val forwardId = try {
                // The channel can deliver a small number as Int, and casting that to Long? throws.
                // The catch then re-reads it as Int and widens it. For example, forwardId 42 sent
                // as Int fails the first cast and becomes 42L; a missing value becomes 0L either
                // way.
                this.getArgument("forwardId") as Long? ?: 0L
            } catch (e: Exception) {
                val forwardIdAsInt = this.getArgument("forwardId") as Int? ?: 0
                forwardIdAsInt.toLong()
            }
            // The arguments named "circles" and "links" are read as the video URL and the video
            // cover URL, in that mapping, before being passed on positionally.
            val videoUrl = this.getArgument("circles") as String?
            val videoCoverUrl = this.getArgument("links") as String?
            val source = this.getArgument("publishSource") as String?
            SubmitMomentBaseActivity.startShareLinkInternal(
                BaseActivity.getCurrentActivity(),
                url,
                author,
                content,
                videoCoverUrl,
                forwardId,
                videoUrl,
                null,
                0,
                source
            )
        }
        
        // 单聊
        registerSyncMethod("openPrivateChat") {
            // Each id uses the same Long-then-Int fallback as forwardId, so ids that fit in 32
            // bits and arrive as Int still resolve. Missing ids become 0L.
            val myUserId = try {
                this.getArgument("myUserId") as Long? ?: 0L
            } catch (e: Exception) {
                (this.getArgument("myUserId") as Int? ?: 0).toLong()
            }
            val contactUserId = try {
                this.getArgument("contactUserId") as Long? ?: 0L
            } catch (e: Exception) {
                (this.getArgument("contactUserId") as Int? ?: 0).toLong()
            }
            val contactId = try {
                this.getArgument("contactId") as Long? ?: 0L
            } catch (e: Exception) {
                (this.getArgument("contactId") as Int? ?: 0).toLong()
            }
            val myRoleId = try {
                this.getArgument("myRoleId") as Long? ?: 0L
            } catch (e: Exception) {
                (this.getArgument("myRoleId") as Int? ?: 0).toLong()
            }
            val forced = this.getArgument("forced") as Boolean? ?: false
            
            // The argument order here differs from the read order: contact user id and contact id
            // come before the caller's own user and role ids.
            ChatActivity.openChatByRoleIds(
                BaseActivity.getCurrentActivity(),
                contactUserId, 
                contactId, 
                myUserId, 
                myRoleId, 
                forced,
                null
            )
        }
        
        // 打开资讯详情页
        registerSyncMethod("openInformationDetail") {
            val json = this.getArgument("json") as Map<String?, Object?>?
            val position = this.getArgument("position") as Int? ?: 0
            val scrollToComments = this.getArgument("scrollToComments") as Boolean? ?: false
            val channelJson = this.getArgument("channelJson") as Map<String?, Object?>?
            val informationBean = InformationBean(if (json != null) JSONObject(json) else null)
            val channel = Channel.parse(if (channelJson != null) JSONObject(channelJson) else null)
            var pageState: InfoPageState? = null
            // A page state is built only when a channel was parsed. Otherwise null is passed, and
            // the detail page opens without channel, game or tab context.
            if (channel != null) {
                pageState = InfoPageState().apply {
                    this.channel = channel
                    this.gameItem = AccountMgr.getInstance().getCurrentGameInfo()
                    this.bannerList = ArrayList<Any>()
                    // The tab name is "works" only when the channel name equals the literal
                    // compared here, and "information" for every other channel.
                    this.tabName = if ("作品" == channel.channelName) "works" else "information"
                }
            }
            // When scrollToComments is true, openDetailOrVideo is used with its trailing true
            // flag. Otherwise the plain open path is used with no extra arguments. Both target the
            // tracker's top activity, not customContext.
            if (scrollToComments) {
                InfoItemView.openDetailOrVideo(
                    ActivityTracker.getInstance(
                        ContextHolder.getContext()
                    ).topActivity, informationBean, position, 1, pageState, true
                )
            } else {
                InfoItemView.open(
                    ActivityTracker.getInstance(ContextHolder.getContext()).topActivity,
                    informationBean, position, pageState, null, null
                )
            }
        }
        
        // 分享链接
        registerSyncMethod("shareLink") {
            val activity = BaseActivity.getCurrentActivity()
            // The whole share runs only when a current activity exists; with none, the call
            // silently does nothing.
            activity?.run {
                val title = this@registerSyncMethod.getArgument("title") as String?
                val action = this@registerSyncMethod.getArgument("action") as String?
                val description = this@registerSyncMethod.getArgument("summary") as String?
                val thumbData = this@registerSyncMethod.getArgument("icon") as String?
                val url = this@registerSyncMethod.getArgument("url") as String?
                val videoCover = this@registerSyncMethod.getArgument("isVideo") as Boolean? ?: false
                // A missing shareFromType or way defaults to 0. Both are carried in the Bundle
                // under the SHARE_ACTION_CHANNEL and SHARE_ACTION_WAY keys, alongside the action
                // string.
                val shareFromType = this@registerSyncMethod.getArgument("shareFromType") as Int? ?: 0
                val way = this@registerSyncMethod.getArgument("way") as Int? ?: 0
                val bundle = Bundle()
                bundle.putString("action", action)
                bundle.putInt("SHARE_ACTION_CHANNEL", shareFromType)
                bundle.putInt("SHARE_ACTION_WAY", way)
                ShareDialog.shareLink(
                    this,
                    title,
                    description,
                    thumbData,
                    url,
                    videoCover,
                    bundle
                )
            }
        }

        // 展示评论面板
        registerSyncMethod("presentCommentView") {
            val infoId = this.getLong("infoId")
            val userId = this.getLong("userId")
            val commentDialogRatio = this.getArgument("commentDialogRatio") as Double?
            Log.d("video_info_test", "x show commentDialogRatio$commentDialogRatio")
            val commentCount = this.getLong("commentCount")
             // Both listeners are installed on CommentDialogManager before the dialog is shown, so
             // dismissal and count changes during this dialog's life reach Flutter through
             // EventCenter.
             BaseActivity.getCurrentActivity()?.let { activity ->
                CommentDialogManager.setDialogListener(object : SheetDialogFragment.DismissListener{
                    override fun onDismiss() {
                        Log.d("video_info_test", "x onDismiss")
                        // Dismissal is reported as a visibility change with isCommentDialogShow
                        // set to 0.
                        EventCenter.getInstance().postEventWithData(EventId.COMMENT_DIALOG_VISIBLE_CHANGE, mapOf("isCommentDialogShow" to 0))
                    }
                })
                CommentDialogManager.registerCommentsChangeCallback(object : CommentsCountChangedListener{
                    override fun onKTCommentsCountChanged(iInfoId: Long, changeCount: Int) {
                        // The event is posted through ThreadPool rather than inline. Its payload
                        // uses the infoId captured from this call together with the callback's
                        // changeCount.
                        ThreadPool.post {
                            EventCenter.getInstance()
                                .postEventWithData(
                                    EventId.COMMENT_COUNT_CHANGE,
                                    mapOf(
                                        "iInfoId" to infoId,
                                        "changeCount" to changeCount
                                    )
                                )
                        }
                    }
                })
                CommentDialogManager.showCommentDialogWithRatio(activity, infoId, userId, commentCount, ratio = commentDialogRatio)
            }

        }

        // 打开BiliBili
        registerSyncMethod("openBiliApp") {
            // The parameter map and destination are forwarded untouched to
            // VideoManagerFactory.show, which decides what to open.
            val biliMapParams = this.getArgument("mapParams") as Map<String?, Object?>?
            val biliDestination = this.getArgument("destination") as String?
            VideoManagerFactory.show(customContext, biliMapParams, biliDestination)
        }
        
        // 进入通知设置页面
        registerSyncMethod("gotoSetNotification") {
            NotificationTipsUtil.openNotificationSettings(
                customContext
            )
        }
        
        // 退出登录
        registerSyncMethod("logout") {
            Log.w(TAG, "=== logout handler called, context=${this.context} ===")
            // Any exception from logout is caught and logged, so a failure never propagates back
            // through the channel. The toast is shown only when startLogout returns true, and its
            // text comes from the string resource FlutterColorIds.secondaryResourceId.
            try {
                val isLogout = LoginStateManager.startLogout(this.context)
                if (isLogout) {
                    Log.w(TAG, "=== logout success ===")
                    TGTToast.showToast(this.context,
                        this.context!!.getString(FlutterColorIds.secondaryResourceId)
                    )
                } else {
                    Log.w(TAG, "=== logout returned false ===")
                }
            } catch (e: Exception) {
                Log.e(TAG, "=== logout exception ===", e)
            }
        }
        
        // 问题tag跳转
        registerSyncMethod("openQuestionTag") {
            // The tag id is sent as circleLabelId, while circleTagType is always the literal 1005.
            // For example, circleId 3, gameId 7, tagId 9 and label "abc" produce
            // "circleTagList?circleTag=abc&circleTagType=1005&circleId=3&circleGameId=7&circleLabelId=9".
            val circleId = this.getInt("circleId")
            val gameId = this.getInt("gameId")
            val circleTagType = this.getInt("tagId")
            val circleTag = this.getArgument("label") as String?
            
            // 打开标签列表页面
            val url = "circleTagList?circleTag=${Uri.encode(circleTag)}&circleTagType=1005&circleId=$circleId&circleGameId=$gameId&circleLabelId=$circleTagType"
            UiRouter.openUrl(customContext, url)
        }
        
        // 打开评论弹窗
        registerSyncMethod("alertCommentList") {
            // momentId is sent as feedId in the route. For example, commentId 5, momentId 8,
            // momentUserId 2 and replyTotal 4 produce
            // "momentCommentReplyList?commentId=5&feedId=8&momentUserId=2&replyTotal=4".
            val commentId = this.getLong("commentId")
            val feedId = this.getLong("momentId")
            val momentUserId = this.getLong("momentUserId")
            val replyTotal = this.getInt("replyTotal")
            
            // 打开评论回复页面
            val url = "momentCommentReplyList?commentId=$commentId&feedId=$feedId&momentUserId=$momentUserId&replyTotal=$replyTotal"
            UiRouter.openUrl(customContext, url)
        }

        // 打开用户主页
        registerSyncMethod("openHeadIconPage") {
            // The caller's own user id comes from the self contact in AppContactManager and falls
            // back to 0L when there is none. The target user, 0 and the jump type follow it.
            val userId = this.getLong("toUserId")
            val type = this.getInt("jumpType")
            val topActivity =
                ActivityTracker.getInstance(ContextHolder.getContext()).topActivity
            MomentRouter.jumpToUserActivity(
                topActivity,
                AppContactManager.getInstance().mySelfContact?.f_userId ?: 0L, userId, 0, type
            )
        }

        // 移除赛事订阅
        registerMethod("removeSubscribeMatch") {
            // A ChartItem is rebuilt from the channel arguments because the schedule adapter works
            // on ChartItem objects rather than raw maps; time is stored as stime.
            val mId = this.getLong("mId")
            val eId = this.getLong("eId")
            val stime = this.getLong("time")
            val teamA = this.getArgument("aTeamName") as String?
            val teamB = this.getArgument("bTeamName") as String?
            val matchTitle = this.getArgument("matchTitle") as String?
            val chartItem = ChartItem(mId, matchTitle)
            chartItem.eId = eId
            chartItem.stime = stime
            chartItem.teamaName = teamA
            chartItem.teambName = teamB

            // The unsubscribe runs only after calendar permission is granted, and the reply then
            // is true. A denial replies false without touching the calendar, whether or not "never
            // show" was chosen.
            GameHelperPermissionHelper.requestCalendarPermission(BaseActivity.getCurrentActivity(),
            object : GameHelperPermissionHelper.PermissionCallback {
                override fun onGranted() {
                    ScheduleCourseAdapter.unsubscribeAlarm(BaseActivity.getCurrentActivity(), chartItem)
                    this@registerMethod.success(true)
                }

                override fun onDeny(isClickNeverShow: Boolean) {
                    this@registerMethod.success(false)
                }
            })
        }

        // 订阅赛事到日历
        registerMethod("addMatchToCalendar") {
            // Builds the same ChartItem as removeSubscribeMatch, but subscribeAlarmWithTitle also
            // receives matchTitle separately.
            val mId = this.getLong("mId")
            val eId = this.getLong("eId")
            val stime = this.getLong("time")
            val teamA = this.getArgument("aTeamName") as String?
            val teamB = this.getArgument("bTeamName") as String?
            val matchTitle = this.getArgument("matchTitle") as String?
            val chartItem = ChartItem(mId, matchTitle)
            chartItem.eId = eId
            chartItem.stime = stime
            chartItem.teamaName = teamA
            chartItem.teambName = teamB

            // The calendar entry is written only inside onGranted, and the reply there is true. On
            // denial the reply is false and nothing is written.
            GameHelperPermissionHelper.requestCalendarPermission(BaseActivity.getCurrentActivity(), object :
                GameHelperPermissionHelper.PermissionCallback {
                override fun onGranted() {
                    ScheduleCourseAdapter.subscribeAlarmWithTitle(BaseActivity.getCurrentActivity(), chartItem, matchTitle)
                    this@registerMethod.success(true)
                }

                override fun onDeny(isClickNeverShow: Boolean) {
                    this@registerMethod.success(false)
                }
            })
        }

        // 获取赛事订阅状态
        registerSyncMethod("getMatchSubscribeState") {
            // Returns true only when AlarmStorage holds an alarm item of kind 1 for this match id,
            // and false when the lookup returns null.
            val mId = this.getLong("mId")
            AlarmStorage.getInstance()
                .getAlarmItem(1, mId) != null
        }

        // 展示游戏切换弹窗
        registerSyncMethod("showGameSwitchDialog") {
            GameSwitchActivity.start(customContext)
        }

        // 发布答题
        registerMethod("showPublishAnswer") {
            // A momentId of 0 or less replies false and opens nothing. For example, momentId 55
            // with current sub-game id g opens "QAReplay?feedId=55&gameId=g" and replies true.
            val feedId = this.getLong("momentId")
            if (feedId <= 0L) {
                this.success(false)
                return@registerMethod
            }
            val gameId = GameManager.getInstance().getCurrentSubGameId()
            UiRouter.openUrl(customContext, "QAReplay?feedId=$feedId&gameId=$gameId")
            this.success(true)
        }

        // 发布答题
        registerMethod("showPublishAnswer") {
            val feedId = this.getLong("momentId")
            if (feedId <= 0L) {
                this.success(false)
                return@registerMethod
            }
            val gameId = GameManager.getInstance().getCurrentSubGameId()
            UiRouter.openUrl(customContext, "QAReplay?feedId=$feedId&gameId=$gameId")
            this.success(true)
        }

        // Reads type as an Int and delegates to the private helper, which only posts the event-bus
        // request.
        registerMethod("takeDNFRoleCardImage") {
            val type = this.getInt("type")
            takeDNFRoleCardImage(type)
        }
    }
}
