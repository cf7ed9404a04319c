/*
 * Routes IM push messages, given as JSON strings, to per-action handlers. handleImMessage parses
 * the string once and reads its "action" field to pick a branch. Each private handler then reads
 * "param", either an object or an array whose first element carries a "type". It posts an event,
 * shows a toast or dialog, or hands the message to the chat JSON handler. JsonEventDispatcher is
 * asked first, so any action it claims never reaches these branches, and several handlers share
 * shouldSkipPush as the gameId gate; all methods are static and the class keeps no state.
 */
package com.tencent.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.dialog.CommonDialogFactory;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.im.JsonEventDispatcher;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.view.NoticeToast;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM消息分发器
 * 统一处理所有IM推送消息的路由和消息体解析
 */
public class MessageDispatcher {

    /**
     * 处理IM消息主入口
     * @param data 原始消息数据
     */
    public static void handleImMessage(String data) {
        // The context is fetched once up front and passed only to the handlers that show UI.
        Context context = AppContextHolder.getContext();
        try {
            // A null or empty string becomes an empty object, so action is "" and none of the
            // named branches below can match it.
            JSONObject jsonData = TextUtils.isEmpty(data)
                    ? new JSONObject()
                    : new JSONObject(data);
            TLog.d("MessageDispatcher", "handlerIMMsg:" + data);

            String action = jsonData.optString("action");
            TLog.i("MessageDispatcher", "[handlerIMMessage] action=" + action);

            // 优先交给 JsonEventDispatcher 处理（完整消息体 JSONObject）
            if (JsonEventDispatcher.dispatch(action, jsonData)) {
                // 已处理，不再继续分发
                return;
            } else if ("chatMessage".equals(action) || "chatTip".equals(action) || "redDot".equals(action)) {
                // 聊天消息
                ChatProviders.getJsonHandler().handleChatMessage(jsonData);

            } else if ("matchStatus".equals(action)) {
                // 比赛状态更新
                JSONObject param = jsonData.optJSONObject("param");
                // The param's "type" value is posted as the room id; a missing param posts an
                // empty string instead.
                String commonRoomId = param != null ? param.optString("type") : "";
                EventCenter.getInstance().postEventWithData(EventId.ON_LIVE_LEAGUE_INFO_MOD, commonRoomId);

            } else if ("offMessage".equals(action)) {
                // 离线消息
                handleOffMessage(jsonData);

            } else if ("systemPush".equals(action)) {
                // 系统推送
                handleSystemPush(jsonData, context);

            } else if ("battleNotify".equals(action)) {
                // 对战通知：只打印日志
                int itemGameId = jsonData.optInt("gameId", -1);
                // A missing gameId defaults to -1, which shouldSkipPush always reports as not
                // skipped.
                TLog.i("MessageDispatcher", "battleNotify, overGamePush:" + shouldSkipPush(itemGameId));
                shouldSkipPush(itemGameId);

            } else if ("customOffMessage".equals(action)) {
                // 自定义离线消息
                handleCustomOffMessage(jsonData);

            } else if ("scoreTip".equals(action)) {
                // 积分变更通知
                handleScoreTip(jsonData, context);

            } else if ("gradeExpTip".equals(action)) {
                // 经验任务完成通知
                handleGradeExpTip(jsonData, context);

            } else if ("alertMsg".equals(action)) {
                // 头像被删除弹窗提醒
                handleAlertMsg(jsonData, context);

            } else if ("tabGuide".equals(action)) {
                // 新手引导
                handleTabGuide(jsonData);

            } else if ("apiDataChangedNotify".equals(action)) {
                // API数据变化通知
                handleApiDataChangedNotify(jsonData);
            }

        } catch (Exception e) {
            // Parse failures and the JSONException that handlers declare all end here, so one
            // malformed message never propagates to the caller.
            TLog.e("MessageDispatcher", "Error handling IM message, data length: " + (data != null ? data.length() : 0), e);
        }
    }

    /**
     * 处理离线消息
     */
    private static void handleOffMessage(JSONObject jsonData) {
        // -1 marks an absent gameId; shouldSkipPush never skips values of zero or below.
        int itemGameId = jsonData.optInt("gameId", -1);

        // The offline message is built once and saved before any filtering, so it is stored even
        // when its notification is later suppressed.
        JSONObject offMessage = ChatProviders.getJsonHandler().buildOffMessage(jsonData, true);
        long genAccountId = offMessage != null ? offMessage.optLong("genAccountId", -1) : -1;

        // -1 is the only "absent" marker here, so in new-common mode any genAccountId, including
        // 0, suppresses the notification.
        boolean shoudDiscard = GameManager.isNewCommon() && (genAccountId != -1);
        ChatProviders.getJsonHandler().saveOffMessage(offMessage, true);

        // This is true for unknown or unfollowed official accounts; a message without a positive
        // accountId is not filtered.
        boolean filterUnfollowOfficialAccount = shouldFilterUnfollowedAccount(jsonData);
        if (!(filterUnfollowOfficialAccount || shoudDiscard)) {
            // Notification needs the gameId gate to pass first; because of short-circuiting,
            // shouldNotifyOffMessage is consulted only after that.
            if (!shouldSkipPush(itemGameId)
                    && ChatProviders.getJsonHandler().shouldNotifyOffMessage(jsonData, itemGameId, true)) {
                ChatProviders.getJsonHandler().handleOffMessage(jsonData);
            }
        } else {
            TLog.i("MessageDispatcher", "filterUnfollowOfficialAccount or shoudDiscard:" + shoudDiscard);
        }
    }

    /**
     * 处理系统推送
     */
    private static void handleSystemPush(JSONObject jsonData, Context context) {
        // Missing title or content become empty strings and param may be null; all are passed
        // through unchanged.
        String title = jsonData.optString("title");
        String content = jsonData.optString("content");
        JSONObject param = jsonData.optJSONObject("param");

        int itemGameId = jsonData.optInt("gameId", -1);
        if (!shouldSkipPush(itemGameId)) {
            ChatProviders.getJsonHandler().showSystemPush(context, title, content, param);
        }
    }

    /**
     * 处理自定义离线消息
     */
    private static void handleCustomOffMessage(JSONObject jsonData) {
        JSONObject param = jsonData.optJSONObject("param");
        int itemGameId = jsonData.optInt("gameId", -1);

        // Short-circuit order matters here: param is checked for null before anything reads "id"
        // from it.
        if (!shouldSkipPush(itemGameId) && param != null
                && ChatProviders.getJsonHandler().shouldNotifyOffMessage(jsonData, itemGameId, false)) {
            int notify = jsonData.optInt("notify", 0);
            long atId = StringUtil.getJsonLongOrZero(param, "id");
            BaseNetScene netScene = ChatProviders.getJsonHandler().buildCustomOffMessageRequest(atId, itemGameId, notify);
            // The request is built by the chat handler and queued through SceneCenter with
            // priority rather than sent directly.
            SceneCenter.getInstance().sendWithPriority(netScene);
        }
    }

    /**
     * 处理积分变更通知
     */
    private static void handleScoreTip(JSONObject jsonData, Context context) throws JSONException {
        // Only the first element of the param array is used; any further elements are ignored.
        TLog.i("MessageDispatcher", "[scoreTip] 收到积分/任务完成推送, param=" + jsonData.optJSONArray("param"));
        JSONArray param = jsonData.optJSONArray("param");
        if (param == null || param.length() <= 0) {
            return;
        }
        // getJSONObject throws if the first element is not an object, and that exception is caught
        // in handleImMessage.
        JSONObject scoreMsg = param.getJSONObject(0);
        String type = scoreMsg.optString("type");
        TLog.i("MessageDispatcher", "[scoreTip] type=" + type + ", param0=" + scoreMsg);
        if ("scoreMsg".equals(type)) {
            String title = scoreMsg.optString("title");
            String content = scoreMsg.optString("content");
        // createTime 由秒转为毫秒
            long createTime = (long) scoreMsg.optInt("createTime", 0) * 1000;

            // Both values are cast to long before multiplying, so seconds near two billion cannot
            // overflow int arithmetic; interval defaults to 3 s, i.e. 3000 ms.
            long interval = (long) scoreMsg.optInt("interval", 3) * 1000;
            long now = System.currentTimeMillis();
            // Example: createTime 100 s gives 100000 ms; at now=102500 the delay is 2500, which is
            // at most 3000, so the toast shows. A missing createTime makes delay the full epoch
            // time, so it never shows.
            long delay = now - createTime;
            TLog.i("MessageDispatcher", "[scoreTip] title=" + title + ", content=" + content
                    + ", createTime=" + createTime + ", interval=" + interval
                    + ", systemTime=" + now + ", delay=" + delay
                    + ", willShow=" + (delay <= interval));
            // 延迟不超过 interval(ms) 时显示，使用 CenterToast 样式
            if (delay <= interval) {
                // A negative delay, when createTime is ahead of the device clock, also passes this
                // check.
                TGTToast.showCenterToast(context, title, content);
            }
        }
    }

    /**
     * 处理经验任务完成通知
     */
    private static void handleGradeExpTip(JSONObject jsonData, Context context) throws JSONException {
        TLog.i("MessageDispatcher", "[gradeExpTip] 收到经验任务推送, param=" + jsonData.optJSONArray("param"));
        JSONArray param = jsonData.optJSONArray("param");
        if (param == null || param.length() <= 0) {
            return;
        }
        JSONObject expMsg = param.getJSONObject(0);
        String type = expMsg.optString("type");
        TLog.i("MessageDispatcher", "[gradeExpTip] type=" + type + ", param0=" + expMsg);
        if ("gradeExpMsg".equals(type)) {
            // 提取 icon / text / exp
            String icon = expMsg.optString("icon");
            String content = expMsg.optString("text");
            String exp = expMsg.optString("exp");
            // These final copies are what the anonymous Runnable below captures.
            final String toastText = content;
            final String toastIcon = icon;
            final String toastExp = exp;
        // createTime 由秒转为毫秒
            long createTime = (long) expMsg.optInt("createTime", 0) * 1000;

        // 延迟不超过 interval 时通过 ThreadPool 显示 NoticeToast
            long interval = (long) expMsg.optInt("interval", 3) * 1000;
            long now = System.currentTimeMillis();
            // This uses the same freshness rule as scoreTip: delay is measured in ms against the
            // server-supplied interval, defaulting to 3000.
            long delay = now - createTime;
            TLog.i("MessageDispatcher", "[gradeExpTip] content=" + content + ", icon=" + icon + ", exp=" + exp
                    + ", createTime=" + createTime + ", interval=" + interval
                    + ", systemTime=" + now + ", delay=" + delay
                    + ", willShow=" + (delay <= interval));
            if (delay <= interval) {
                // The toast is shown from inside a Runnable handed to ThreadPool rather than being
                // called inline.
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NoticeToast.show(
                                context, toastText, toastIcon, toastExp);
                    }
                });
            }
        }
    }

    /**
     * 处理新手引导
     */
    private static void handleTabGuide(JSONObject jsonData) throws JSONException {
        JSONArray param = jsonData.optJSONArray("param");
        if (param == null || param.length() <= 0) {
            return;
        }
        int itemGameId = jsonData.optInt("gameId", -1);
        JSONObject msg = param.getJSONObject(0);
        String type = msg.optString("type");
        // Seconds are converted to milliseconds; a missing createTime yields 0 and the message is
        // always too old.
        long createTime = (long) msg.optInt("createTime", 0) * 1000;

        // 3秒内且 type 为 tabGuideMsg 才处理
        if (System.currentTimeMillis() - createTime >= 3000 || !"tabGuideMsg".equals(type)) {
            return;
        }
        msg.put("gameId", itemGameId);
        // The mutated first param entry, not the whole message, is the event payload.
        EventCenter.getInstance().postEventWithData(EventId.ON_TAB_GUIDE_MSG, msg);
    }

    /**
     * 处理API数据变化通知
     * 格式: {"param":[{"type":"getuserinfoUpdated"}]}
     */
    private static void handleApiDataChangedNotify(JSONObject jsonData) {
        // This handler catches its own errors and logs them, so they never reach handleImMessage's
        // catch.
        try {
            TLog.i("MessageDispatcher", "handleApiDataChangedNotify:" + jsonData.toString());
            JSONArray param = jsonData.optJSONArray("param");
            if (param != null && param.length() > 0) {
                JSONObject item = param.getJSONObject(0);
                String type = item.optString("type");
                // Only this one type triggers anything; any other type is silently ignored.
                if ("getuserinfoUpdated".equals(type)) {
                    // 触发用户信息更新事件
                    EventCenter.getInstance().postEventWithoutData(com.tencent.gamehelper.event.EventId.NEED_UPDATE_USER_INFO);
                }
            }
        } catch (Exception e) {
            TLog.e("MessageDispatcher", "handleApiDataChangedNotify error:" + e.getMessage(), e);
        }
    }

    /**
     * 处理头像被删除弹窗提醒
     */
    private static void handleAlertMsg(JSONObject jsonData, Context context) throws JSONException {
        // The payload must be an array whose first element has type "alertMsg"; otherwise the
        // handler returns without showing anything.
        JSONArray param = jsonData.optJSONArray("param");
        Log.d("MessageDispatcher", "MessageDispatcher action param=" + param);
        if (param == null || param.length() <= 0) {
            return;
        }
        JSONObject alertMsg = param.getJSONObject(0);
        String type = alertMsg.optString("type");
        if (!"alertMsg".equals(type)) {
            return;
        }

        final String title = alertMsg.optString("title");
        final String content = alertMsg.optString("content");

        // An empty title or content falls back to the built-in default text.
        final String dialogTitle = TextUtils.isEmpty(title) ? "提醒" : title;
        final String dialogContent = TextUtils.isEmpty(content) ? "因您的部分头像涉嫌违规，已被系统删除，后续请上传合规头像，继续上传违规头像系统将可能禁止上传头像功能，严重将被封号处理" : content;
        alertMsg.optInt("createTime", 0);
        alertMsg.optInt("interval", 3);
        System.currentTimeMillis();

        // The dialog needs an Activity, so the tracker's root activity is used; when there is
        // none, the alert is dropped without being retried.
        final Activity rootContext = ActivityTracker.getInstance(AppContextHolder.getContext()).getRootActivity();
        if (rootContext == null) {
            return;
        }

                    // The dialog gets a single confirm label, and the two null arguments are
                    // passed as-is to the factory.
                    CommonDialogFactory.createMessageDialog(
                            rootContext,
                            dialogTitle,
                            dialogContent,
                            "确定",
                            null,
                            null);
    }

    /**
     * 判断是否跳过该 gameId 的推送
     *
     * @param itemGameId 消息中携带的 gameId
     * @return true=跳过推送（overGamePush），false=正常推送
     */
    public static boolean shouldSkipPush(int itemGameId) {
        // Non-positive ids, including the -1 default used by callers, are never skipped.
        if (itemGameId <= 0) {
            return false;
        }
        // 非CF聚合游戏/非CFIP
        if (!GameManager.isCFTypeGatherGame() || !GameManager.isCFIP()) {
            // 仅聚合游戏校验
            if (GameManager.getInstance().isGatherGame()) {
                // 聚合游戏，只推送当前游戏或数据库中存在的游戏
                if (itemGameId != GameRegistry.getCurrentGameId() &&
                        GameManager.getInstance().getGameItemById(itemGameId) == null) {
                    TLog.e("MessageDispatcher", "no need push  聚合游戏 游戏id不同且数据库获取不到该游戏");
            return true;
        }
            } else {
                // 专版游戏 只推送当前游戏
                if (GameRegistry.getCurrentGameId() > 0 &&
                        itemGameId != GameRegistry.getCurrentGameId()) {
                    TLog.e("MessageDispatcher", "no need push  专版游戏 游戏id不同 返回 gameId：" + itemGameId + " Games.currentCGameId()：" + GameRegistry.getCurrentGameId());
            return true;
        }
            }
            return false;
        } else {
            // CF聚合游戏：当前账号在该游戏下无角色时跳过
            if (itemGameId == 1001) {
                return false;
            }
            // In the CF case, whether to push depends only on the account having at least one role
            // for that gameId.
            List<Role> roles = RoleManager.getInstance().getRolesByGameId(itemGameId);
            if (roles == null || roles.isEmpty()) {
                TLog.e("MessageDispatcher", "no need push  current account has no role in gameId:" + itemGameId);
        return true;
    }
                    return false;
                }
        }

    /**
     * 过滤未关注的公众号消息，返回 true 表示需要过滤
     */
    private static boolean shouldFilterUnfollowedAccount(JSONObject jsonData) {
        // A message without a positive accountId is not from an official account and is not
        // filtered; an unknown or unfollowed account returns true, so the caller never notifies.
        if (jsonData == null) {
            return true;
        }
        JSONArray param = jsonData.optJSONArray("param");
        if (param == null || param.length() == 0) {
            return false;
        }
        JSONObject paramItem = param.optJSONObject(0);
        if (paramItem == null) {
            return false;
        }
        int accountId = paramItem.optInt("accountId", -1);
        if (accountId <= 0) {
            return false;
        }
        OfficialAccountsItem officialAccount =
                OfficialAccountManager.getInstance().getOfficialAccountById(accountId);
        TLog.i("MessageDispatcher", "filterUnfollowOfficialAccount:" + officialAccount);
        if (officialAccount == null) {
            TLog.i("MessageDispatcher", "filterUnfollowOfficialAccount accountId:" + accountId);
        return true;
    }
        // Only f_follow equal to 0 counts as unfollowed; any other value lets the message through.
        if (officialAccount.f_follow == 0) {
            TLog.i("MessageDispatcher", "filterUnfollowOfficialAccount accountId:" + accountId +
                    ", f_follow:" + officialAccount.f_follow);
            return true;
        }
        return false;
    }
}
