/*
 * Handles the "chatMessage" push. onNetEnd picks which entries of "param" to process, and
 * processMessages parses each one into a MsgInfo. Control and live types are sent to events and
 * storage, and ordinary chat is routed to a handler chosen by groupId and msgType. A handler
 * accepts a message only when the local records it needs already exist. Otherwise it buffers the
 * raw JSON, fetches the missing record, and replays the buffer through processMessages with
 * isBlock false. Accepted messages are stored in one batch, non-group server ids are acknowledged,
 * and background notifications share one static sound throttle.
 */
package com.tencent.gamehelper.netscene;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.receiver.NotificationReceiver;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.KickOutUserActivity;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;
import com.tencent.im.MessageDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageScene extends BaseNetScene {
    /**
     * Application context taken from AppContextHolder. It is used for resources, intents, local
     * broadcasts and the notification channel.
     */
    private Context context;

    /**
     * Time in milliseconds of the last posted notification. It is static, so every instance shares
     * one sound throttle. Both notify methods compare against it and then overwrite it, even when
     * the notification they post is silent.
     */
    private static long lastNotifyTime = 0;

    /**
     * Fetched once in the constructor. createNotificationBuilder returns null when this or context
     * is null.
     */
    private NotificationManager notificationManager;

    /**
     * Resolves the context and the notification service eagerly, so the instance can post
     * notifications as soon as a push is handled.
     */
    public ChatMessageScene() {
        context = AppContextHolder.getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Supplies no request parameters; all of this scene's work happens in onNetEnd.
     */
    @Override
    protected Map getRequestParams() {
        return null;
    }

    @Override
    public String getSceneCmd() {
        return "chatMessage";
    }

    /**
     * Always returns 0. A non-zero errCode or errSubCode, or a missing "param" array, leaves the
     * push unprocessed.
     */
    @Override
    public int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseJson) {
        // The raw response is logged only in a switchable environment.
        if (EnvironmentManager.isSwitchable()) {
            Log.d("XGChatMessageScene", "onNetEnd:" + responseJson);
        }
        if (errCode == 0 && errSubCode == 0) {
            // optInt yields 0 when "gameId" is absent. That value skips the role refresh below,
            // which needs gameId > 0.
            int gameId = responseJson.optInt("gameId");
            JSONArray responses = responseJson.optJSONArray("param");
            // notify is true only when "notify" equals 1. It is passed down to the handlers and
            // decides whether they post system notifications.
            boolean notify = responseJson.optInt("notify") == 1;
            if (responses == null) {
                return 0;
            }

            // Full processing runs unless MessageDispatcher says to skip pushes for this game. A
            // batch holding a msgType 0, type 33 message in a CF-type gather game is processed in
            // full anyway.
            if(!MessageDispatcher.shouldSkipPush(gameId) || containsCfGatherGameMessage(responses)) {
                //拉取过好友时，就不再主动拉取角色列表了
                if (gameId > 0 && SimpleProtocolFileCache.getInstance().getHasChatRole(gameId) == 0)
                {
                    //需要主动刷新角色列表
                    ComplexRoleManager.getInstance().updateRoles(gameId, true, true, null);
                }
                // isBlock true marks the first pass, the only pass on which handlers may fetch
                // missing contacts, roles or users.
                processMessages(notify, responses, true, gameId);
            } else {
                // For a skipped game only entries with a "c2c" key and "cross" equal to 1 survive.
                // For example, from {c2c, cross 1}, {c2c, cross 0} and {no c2c}, only the first is
                // processed.
                JSONArray c2cMsgs = new JSONArray();
                for(int i = 0; i < responses.length(); i++) {
                    JSONObject jsonObject = responses.optJSONObject(i);
                    if(jsonObject != null && jsonObject.has("c2c")) {
                        if(jsonObject.optInt("cross") == 1) {
                            c2cMsgs.put(jsonObject);
                        }
                    }
                }
                // An empty filtered array is never passed on.
                if(c2cMsgs.length() > 0) {
                    processMessages(notify, c2cMsgs, true, gameId);
                }
            }
        }
        return 0;
    }

    /**
     * Processes one batch. Replays from fetch callbacks pass isBlock false, so a sender who is
     * still unknown is dropped rather than fetched again. msgMap buffers role fetches and
     * appMsgMap buffers app-user fetches, both keyed by the fetched id. msgList gathers messages
     * to store and acknowledge. hiddenESportChatroomMsgList gathers messages whose contact is
     * marked not to be saved.
     */
    public void processMessages(boolean notify, JSONArray jsonArray, boolean isBlock, int gameId) {
        HashMap<Long, JSONArray> msgMap = new HashMap<>();
        HashMap<Long, JSONArray> appMsgMap = new HashMap<>();
        List<MsgInfo> msgList = new ArrayList<MsgInfo>();
        // Holds messages that are only announced through an event after the loop and never stored.
        List<MsgInfo> hiddenESportChatroomMsgList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Any exception while handling one entry is caught at the bottom of the loop. That
            // entry is skipped and the rest of the batch still runs.
            try {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                if (jsonObj != null) {
                    // An entry is skipped when the app version code is at or above highVer. With
                    // highVer 500 it is skipped on versions 500 and 520 and processed on 480. A
                    // missing or non-positive highVer never skips.
                    int highVer = jsonObj.optInt("highVer", -1);
                    if (highVer > 0) {
                        if (DeviceInfo.getInstance().getAppVersionCode() >= highVer) {
                            continue;
                        }
                    }
                }
                MsgInfo protoMsg = ChatModel.parseMsgInfo(jsonObj);
                if (protoMsg == null) {
                    continue;
                }
                Log.i("scopetest", "收到消息："+protoMsg.toString());
                // An entry is kept only if it is an app message or belongs to the current
                // platform.
                if (!protoMsg.isAppMessage() && !protoMsg.isCurrentPlatformMessage()) {
                    continue;
                }

                // This runs for every group message before the type dispatch below, so it also
                // fires for control types.
                if (protoMsg.f_msgType == 0
                        && protoMsg.f_groupId > 0) {
                    List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(protoMsg.f_groupId);
                    if (shipList != null && shipList.size() > 0) {
                        RoleFriendShip ship = shipList.get(0);
                        if (RoleFriendShip.isChatGroup(ship)) {
                            // The per-group flag defaults to true, so an
                            // OfflineChatRoomMessageScene is queued for each such message unless
                            // the flag was stored as false.
                            boolean receiveFlag = ConfigStore.getInstance().getBooleanOrDefault("CHATROOM_OFFLINE_MESSAGE_" + protoMsg.f_groupId, true);
                            if (receiveFlag) {
                                BaseNetScene scene = new OfflineChatRoomMessageScene(protoMsg.f_groupId);
                                SceneCenter.getInstance().sendWithPriority(scene);
                            }
                        }
                    }
                }

                if (protoMsg.f_msgType == 0 &&
                        (protoMsg.f_type == 37 ||
                                protoMsg.f_type == 38 ||
                                protoMsg.f_type == 39)) {
                    //收到直播消息
                    EventCenter.getInstance().postEventWithData(EventId.ON_LIVEROOM_PUSH_MSG, protoMsg);

                    if (protoMsg.f_type != 39) {
                        //37、38类型到此为止，39类型继续按普通消息处理
                        continue;
                    }
                }

                // Type 46 matches any msgType, while every later branch requires msgType 0.
                // Entries that end in an event-only branch (46, 45, 35, 41, 42, 43, 44, 16) are
                // neither stored nor acknowledged.
                if (protoMsg.f_type == 46) {
                    //收到推荐房间变更消息 活动页通知
                    EventCenter.getInstance().postEventWithData(EventId.ON_RECOMMEND_CHAT_ROOM_UPDATE, protoMsg);
                } else if (protoMsg.f_msgType == 0 &&
                        protoMsg.f_type == 45) {
                    //收到助威消息
                    if (!TextUtils.isEmpty(protoMsg.f_data)) {
                        // The cheer event is posted only when f_data is non-empty; otherwise the
                        // entry is silently dropped.
                        EventCenter.getInstance().postEventWithData(EventId.ON_CHEER_CHANGE, protoMsg);
                    }
                } else if (protoMsg.f_msgType == 0 &&
                        protoMsg.f_type == 35) {
                    //收到直播状态就收 通知列表页变更状态
                    EventCenter.getInstance().postEventWithData(EventId.ON_LIVE_PLAY_INFO_CHANGE, protoMsg);
                } else if (protoMsg.f_msgType == 0 &&
                        protoMsg.f_type == 41) {
                    //大厅VIP用户进入
                    EventCenter.getInstance().postEventWithData(EventId.ON_CHAT_VIP_ENTER, jsonObj);
                    //进入房间推送
                    EventCenter.getInstance().postEventWithData(EventId.ON_LIVEROOM_PUSH_MSG, protoMsg);
                } else if (protoMsg.f_msgType == 0 &&
                        protoMsg.f_type == 42) {
                    //大厅VIP用户离开
                    EventCenter.getInstance().postEventWithData(EventId.ON_CHAT_VIP_EXIT, jsonObj);
                } else if (protoMsg.f_msgType == 0 &&
                        protoMsg.f_type == 43) {
                    //朋友圈未读数
                    EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_UNREAD_NUM, jsonObj);
                } else if (protoMsg.f_msgType == 0 &&
                        protoMsg.f_type == 44) {
                    // The batch's gameId is written into the raw JSON first, because new-moment
                    // listeners receive jsonObj rather than the MsgInfo.
                    jsonObj.put("gameId", gameId);
                    //新的帖子
                    EventCenter.getInstance().postEventWithData(EventId.ON_NEW_MOMENT_TIP, jsonObj);
                } else if (protoMsg.f_msgType == 0 &&
                        protoMsg.f_type == 16) {
                    //聊天室消息
                    EventCenter.getInstance().postEventWithData(EventId.ON_LIVETEXT_CHAT_MOVE, protoMsg);
                } else if (protoMsg.f_msgType == 0 &&
                        protoMsg.f_type == 13) {
                    //聊天延迟改变
                    Contact contact = ContactManager.getInstance().getContact(protoMsg.f_groupId);
                    // Only a known contact is updated; for an unknown group the entry is dropped.
                    if (null != contact) {
                        int oldDuration = contact.f_duration;
                        // A missing "duration" keeps the old value, so the contact is re-saved
                        // unchanged and no event fires.
                        if (jsonObj.has("duration")) {
                            contact.f_duration = jsonObj.optInt("duration");
                        }
                        ContactStorage.getInstance().addOrUpdate(contact);

                        // The event fires only on an increase. Old 5 and new 10 posts 10. Old 10
                        // and new 3 saves 3 without an event.
                        if (oldDuration < contact.f_duration) {
                            EventCenter.getInstance().postEventWithData(EventId.ON_SEND_MESSAGE_DELAY_CHANGE, contact.f_duration);
                        }
                    }
                } else if (protoMsg.f_msgType == 0 &&
                        protoMsg.f_type == 14) {
                    //图片消息延迟改变
                    Contact contact = ContactManager.getInstance().getContact(protoMsg.f_groupId);
                    // Same rule as type 13, applied to f_photoDuration and the "photoDuration"
                    // key.
                    if (null != contact) {
                        int oldDuration = contact.f_photoDuration;
                        if (jsonObj.has("photoDuration")) {
                            contact.f_photoDuration = jsonObj.optInt("photoDuration");
                        }
                        ContactStorage.getInstance().addOrUpdate(contact);

                        if (oldDuration < contact.f_photoDuration) {
                            EventCenter.getInstance().postEventWithData(EventId.ON_SEND_PHOTO_DELAY_CHANGE, contact.f_photoDuration);
                        }
                    }
                } else if (protoMsg.f_msgType == 0
                        && protoMsg.f_type == 33) {
                    //踢出群成员消息
                    if (protoMsg.f_groupId > 0) {
                        // In a chat group, all stored messages of the kicked role (f_toRoleId) in
                        // that group are deleted before the kick notice itself is saved.
                        List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(protoMsg.f_groupId);
                        if (shipList != null && shipList.size() > 0) {
                            RoleFriendShip ship = shipList.get(0);
                            if (RoleFriendShip.isChatGroup(ship)) {
                                MsgStorage.getInstance().deleteSomeoneMsg(protoMsg.f_groupId, protoMsg.f_toRoleId);
                            }
                        }
                        //截取消息替换自己
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        // When the kicked role is the current role, the first occurrence of its
                        // name in the text is replaced before saving, so the stored notice
                        // addresses the user directly.
                        if (currentRole != null && protoMsg.f_toRoleId == currentRole.f_roleId) {
                            protoMsg.f_content = protoMsg.f_content.replaceFirst(Pattern.quote(currentRole.f_roleName), "您");
                            MsgStorage.getInstance().addOrUpdate(protoMsg);
                        } else {
                            MsgStorage.getInstance().addOrUpdate(protoMsg);
                        }
                        // Posted after the notice has been saved, whichever branch saved it.
                        EventCenter.getInstance().postEventWithData(EventId.ON_GROUP_KICK_OUT_USER, protoMsg);

                        GameItem selectedGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                        if (currentRole != null && selectedGameInfo != null) {
                            // The key combines the current game id and role id, so the kick screen
                            // shows at most once per game and role. For example, game 1001 and
                            // role 77 give "HAVE_KICK_OUT_RECORD_1001_77". The flag is written
                            // synchronously before the activity starts.
                            String key = "HAVE_KICK_OUT_RECORD_" + selectedGameInfo.f_gameId + "_" + currentRole.f_roleId;
                            boolean haveRecord = ConfigStore.getInstance().getBoolean(key);
                            if (protoMsg.f_toRoleId == currentRole.f_roleId && !haveRecord) {
                                ConfigStore.getInstance().putBooleanSync(key, true);
                                // The reason is the text between the first "【" and the next "】".
                                // For example, "…【spam】…" yields "spam".
                                String[] reasonParts = protoMsg.f_content.split("【");
                                String punishReason = reasonParts.length > 1 ? reasonParts[1].split("】")[0] : "";

                                Intent intent = new Intent(AppContextHolder.getContext(), KickOutUserActivity.class);
                                intent.putExtra("punish_reason", punishReason);
                                intent.putExtra("GROUP_ID", protoMsg.f_groupId);
                                // NEW_TASK is required because the activity is started from the
                                // application context rather than from an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContextHolder.getContext().startActivity(intent);
                            }
                        }
                    }
                } else if (protoMsg.f_msgType == 0 &&
                        (protoMsg.f_type == 3 ||
                                protoMsg.f_type == 15)) {
                    //类型3时删除该角色在群内的消息
                    if (protoMsg.f_groupId > 0) {
                        // For type 3 in a chat group, the target role's messages in that group are
                        // deleted. Type 15 only gets the text rewrite and save below.
                        List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(protoMsg.f_groupId);
                        if (shipList != null && shipList.size() > 0) {
                            RoleFriendShip ship = shipList.get(0);
                            if (RoleFriendShip.isChatGroup(ship) && protoMsg.f_type == 3) {
                                MsgStorage.getInstance().deleteSomeoneMsg(protoMsg.f_groupId, protoMsg.f_toRoleId);
                            }
                        }
                    }
                    //截取消息替换自己
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    if (currentRole != null && protoMsg.f_toRoleId == currentRole.f_roleId) {
                        protoMsg.f_content = protoMsg.f_content.replaceFirst(Pattern.quote(currentRole.f_roleName), "您");
                        MsgStorage.getInstance().addOrUpdate(protoMsg);
                    } else {
                        MsgStorage.getInstance().addOrUpdate(protoMsg);
                    }
                } else if (protoMsg.f_msgType == 0 && (protoMsg.f_type == 7 || protoMsg.f_type == 10)) {
                    // With no current role, roleId 0 is used both for the friendship lookup and
                    // for GroupInfoScene.
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    long roleId = currentRole != null ? currentRole.f_roleId : 0;

                    // selfIsGroupOwner becomes true when this role's friendship with the group has
                    // f_type 7. When there is no such record, it becomes true if the first
                    // GameRoleShip found for the group id has f_type 0.
                    RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, protoMsg.f_groupId);
                    boolean selfIsGroupOwner = false;
                    if (roleFriendShip != null) {
                        if (roleFriendShip.f_type == 7) {
                            selfIsGroupOwner = true;
                        }
                    } else {
                        // This lookup passes the group id to getShipByRoleId.
                        List<GameRoleShip> gameRoleshipList = GameRoleShipStorage.getInstance().getShipByRoleId(protoMsg.f_groupId);
                        if (null != gameRoleshipList && gameRoleshipList.size() > 0) {
                            GameRoleShip gameRoleShip = gameRoleshipList.get(0);
                            if (gameRoleShip.f_type == 0) {
                                selfIsGroupOwner = true;
                            }
                        }
                    }

                    GroupInfoScene groupInfoScene = new GroupInfoScene(protoMsg.f_groupId, roleId, selfIsGroupOwner);
                    // ON_SELF_GROUP_MEMBER_MODIFY fires only when the group refresh succeeds. The
                    // notice itself is stored right away, without waiting for the refresh.
                    groupInfoScene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String msg, JSONObject results, Object userData) {
                            if (errType == 0 && errCode == 0) {
                                EventCenter.getInstance().postEventWithData(EventId.ON_SELF_GROUP_MEMBER_MODIFY, null);
                            }
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(groupInfoScene);
                    MsgStorage.getInstance().addOrUpdate(protoMsg);
                } else if (protoMsg.f_msgType == 0 && protoMsg.f_type == 9) {
                    // The group list is reloaded for the current role. The dissolve event fires in
                    // the callback whatever the result. The notice is stored even when there is no
                    // current role and nothing is reloaded.
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    if (role != null) {
                        GroupListScene groupListScene = new GroupListScene(role);
                        groupListScene.setCallback(new SceneResultListener() {
                            @Override
                            public void onNetEnd(int errType, int errCode, String msg, JSONObject results, Object userData) {
                                EventCenter.getInstance().postEventWithData(EventId.ON_SELF_GROUP_DISSOLVE, null);
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(groupListScene);
                    }
                    MsgStorage.getInstance().addOrUpdate(protoMsg);
                } else if (protoMsg.f_msgType == 0 && protoMsg.f_type == 12) {
                    // optString gives "" when "groupName" is absent, and the contact's name then
                    // becomes empty.
                    final String newGroupName = jsonObj.optString("groupName");
                    Contact c = ContactManager.getInstance().getContact(protoMsg.f_groupId);
                    if (c != null) {
                        c.f_roleName = newGroupName;
                        ContactStorage.getInstance().update(c);

                        // The broadcast carries only the new name, not the group id.
                        Intent intent = new Intent("ACTION_MODIFY_SELF_GROUP_NAME");
                        intent.putExtra("MODIFIED_GROUP_NAME", newGroupName);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        MsgStorage.getInstance().addOrUpdate(protoMsg);
                    } else {
                        // For an unknown group on the first pass, the group info is fetched and
                        // this single entry is replayed with isBlock false. If the group is still
                        // unknown then, the entry is dropped and the rename notice is never
                        // stored.
                        if (isBlock) {
                            Role role = AccountMgr.getInstance().getCurrentRole();
                            long roleId = role != null ? role.f_roleId : 0;

                            // This passes false for the owner flag, unlike the type 7/10 branch,
                            // which works it out.
                            GroupInfoScene groupInfoScene = new GroupInfoScene(protoMsg.f_groupId, roleId, false);
                            groupInfoScene.setCallback(new SceneResultListener() {
                                @Override
                                public void onNetEnd(int errType, int errCode, String msg, JSONObject results, Object userData) {
                                    if (errType == 0 && errCode == 0) {
                                        JSONArray param = new JSONArray();
                                        param.put(jsonObj);
                                        processMessages(notify, param, false, gameId);
                                    }
                                }
                            });
                            SceneCenter.getInstance().sendWithPriority(groupInfoScene);
                        }
                    }
                } else {
                    // For a server message that is already stored, only an echo of the user's own
                    // message is rewritten. A duplicate from anyone else is ignored and not
                    // acknowledged.
                    if (MsgStorage.getInstance().exist(protoMsg)) {
                        AppContact myselfContact = AppContactManager.getInstance().getMySelfContact();
                        if (myselfContact != null && myselfContact.f_userId == protoMsg.f_fromUserId) {
                            // The first stored row with the same svrId and a positive local msgId
                            // lends its msgId, sender name and description. The update then
                            // targets that local id and keeps the names already shown.
                            List<MsgInfo> msgList2 = MsgStorage.getInstance().getMsgListBySvrId(protoMsg.f_svrId);
                            if (msgList2 != null) {
                                for (int j = 0; j < msgList2.size(); j++) {
                                    MsgInfo oldMsgInfo = msgList2.get(j);
                                    if (oldMsgInfo != null && oldMsgInfo.f_msgId > 0) {
                                        protoMsg.f_msgId = oldMsgInfo.f_msgId;
                                        protoMsg.f_fromRoleName = oldMsgInfo.f_fromRoleName;
                                        protoMsg.f_fromRoleDesc = oldMsgInfo.f_fromRoleDesc;
                                        break;
                                    }
                                }
                            }
                            MsgStorage.getInstance().update(protoMsg, true);
                        }
                    } else {
                        // Any new message of the group whose id is stored under
                        // CLOSE_CHATROOM_MESSAGE is discarded before routing.
                        if (protoMsg.f_msgType == 0
                                && protoMsg.f_groupId > 0
                                && protoMsg.f_groupId == ConfigStore.getInstance().getLong("CLOSE_CHATROOM_MESSAGE")) {
                            continue;//如果聊天房间关闭，客户端把收到的消息丢弃就可以
                        }
                        // Group messages are split by sender kind: an app user (fromUserId set,
                        // fromRoleId 0) or a role. Messages with groupId 0 route by msgType 0, 2
                        // with type 6, 1, 4 or 5. Any other combination is dropped.
                        if (protoMsg.f_groupId > 0 && protoMsg.f_msgType == 0) {
                            if (protoMsg.f_fromRoleId == 0 && protoMsg.f_fromUserId != 0) {
                                handleGroupChatMessage(appMsgMap, msgList, hiddenESportChatroomMsgList, notify, jsonObj, protoMsg, isBlock, gameId);
                            } else {
                                handleGroupMessage(msgList, hiddenESportChatroomMsgList, notify, jsonObj, protoMsg, isBlock, gameId);
                            }
                        } else if (protoMsg.f_groupId == 0 && protoMsg.f_msgType == 0) {
                            handleRoleMessage(msgMap, msgList, notify, jsonObj, protoMsg, isBlock, gameId);
                        } else if (protoMsg.f_groupId == 0 && protoMsg.f_msgType == 2 && protoMsg.f_type == 6) {
                            handleSystemLinkMessage(msgMap, msgList, notify, jsonObj, protoMsg, isBlock, gameId);
                        } else if (protoMsg.f_groupId == 0 && protoMsg.f_msgType == 1) {
                            handleAppPrivateMessage(appMsgMap, msgList, notify, jsonObj, protoMsg, isBlock, gameId);
                        } else if (protoMsg.f_groupId == 0 && protoMsg.f_msgType == 4) {
                            handleAppToRoleMessage(msgMap, appMsgMap, msgList, notify, jsonObj, protoMsg, isBlock, gameId);
                        } else if (protoMsg.f_groupId == 0 && protoMsg.f_msgType == 5) {
                            handleRoleToAppMessage(msgMap, appMsgMap, msgList, notify, jsonObj, protoMsg, isBlock, gameId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Not-saved chat-room messages are announced only as one event. They are never stored or
        // acknowledged.
        if (hiddenESportChatroomMsgList.size() > 0) {
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_MSG_ADD, hiddenESportChatroomMsgList);
        }

        // Storage excludes msgType 2, type 6 entries because handleSystemLinkMessage already saved
        // them. They stay in msgList, so their svrIds are still acknowledged.
        if (msgList.size() > 0) {
            List<MsgInfo> list = new ArrayList<>();
            for (MsgInfo msg : msgList) {
                if (msg.f_type == 6
                        && msg.f_msgType == 2) {
                    continue;
                }
                list.add(msg);
            }
            MsgStorage.getInstance().addOrUpdateList(list);
            // Only messages with groupId <= 0 are acknowledged. For example, svrIds 11 (private),
            // 20 (group) and 12 (private) in that order build "11|12".
            StringBuilder msgIds = new StringBuilder("");
            for (int i = 0; i < msgList.size(); i++) {
                MsgInfo msgInfo = msgList.get(i);
                if (msgInfo.f_groupId <= 0) {
                    if (msgIds.length() > 0) {
                        msgIds.append("|");
                    }
                    msgIds.append(msgInfo.f_svrId);
                }
            }

            // No acknowledgement is sent when no non-group id was collected.
            if (!TextUtils.isEmpty(msgIds.toString())) {
                ReceiveMessageScene scene = new ReceiveMessageScene(msgIds.toString());
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        }
    }

    /**
     * Returns true when the current game is a CF-type gather game and any entry parses to a
     * msgType 0, type 33 message. The first exception ends the scan and returns false, unless an
     * earlier entry already matched.
     */
    private boolean containsCfGatherGameMessage(JSONArray jsonArray) {
        try {
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                MsgInfo protoMsg = ChatModel.parseMsgInfo(jsonObj);
                if (protoMsg != null) {
                    if (GameManager.isCFTypeGatherGame()
                            && protoMsg.f_msgType == 0
                            && protoMsg.f_type == 33) {
                        return true;
                    }
                }
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * Handles msgType 2, type 6 links. It needs a known contact for the sender role and a local
     * role for the receiver. It then parses the fourth element of the first "links" entry as a
     * JSON string holding "msgId" and "stype". A JSONException there propagates to
     * processMessages, which skips the entry.
     */
    private void handleSystemLinkMessage(Map<Long, JSONArray> msgMap, List<MsgInfo> msgList, boolean notify, JSONObject jsonObj, MsgInfo protoMsg, boolean isBlock, int gameId) throws JSONException {
        if (jsonObj != null
                && protoMsg != null
                && msgList != null) {
            // Sender icon, name and description come from the local contact, not from the push.
            Contact contact = ContactManager.getInstance().getContact(protoMsg.f_fromRoleId);
            if (contact != null) {
                fillSenderInfo(protoMsg, contact);
            }
            Role role = RoleManager.getInstance().getRoleByRoleId(protoMsg.f_toRoleId);
            if (contact != null && role != null) {
                String result = jsonObj.getJSONArray("links").getJSONArray(0).getString(3);
                JSONObject object = new JSONObject(result);
                protoMsg.f_sysMsgId = object.optString("msgId");//系统消息唯一编号
                int subType = object.optInt("stype");//3 扩展消息
                // For stype 3, every stored row with the same f_sysMsgId gets the new "links"
                // text. Only when no such row exists is this message stored as a new row.
                if (subType == 3) {
                    String[] selections = {protoMsg.f_sysMsgId};
                    List<MsgInfo> exception = MsgStorage.getInstance().getSelectItemList("f_sysMsgId = ?", selections);
                    for (MsgInfo msg : exception) {
                        // The whole "links" array is kept as a string.
                        msg.f_emojiLinks = jsonObj.optString("links");
                        MsgStorage.getInstance().update(msg);
                    }
                    if (exception.size() <= 0) {
                        protoMsg.f_emojiLinks = jsonObj.optString("links");
                        MsgStorage.getInstance().addOrUpdate(protoMsg);
                    }
                } else if (subType == 1) {//好友请求回执
                    // A missing "result" reads as -1, so only an explicit 1 posts
                    // ON_GAMEFRIEND_UPDATE. The message is stored either way.
                    int result1 = object.optInt("result", -1);
                    if (result1 == 1) {
                        EventCenter.getInstance().postEventWithData(EventId.ON_GAMEFRIEND_UPDATE, protoMsg);
                    }
                    MsgStorage.getInstance().addOrUpdate(protoMsg);
                } else if (subType == 2) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_GAMEFRIEND_UPDATE, protoMsg);
                    MsgStorage.getInstance().addOrUpdate(protoMsg);
                } else if (subType == 0) {//好友请求
                    // A repeated friend request with the same f_sysMsgId returns early. It is
                    // neither added to msgList nor acknowledged.
                    String[] selections = {protoMsg.f_sysMsgId};
                    List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList("f_sysMsgId = ?", selections);
                    if (list.size() > 0) {
                        return;
                    }
                    // Older rows carrying the same requestId are deleted first, leaving one row
                    // per request.
                    protoMsg.f_requestId = object.optString("requestId");
                    String[] requestIdSels = {protoMsg.f_requestId};
                    List<MsgInfo> reqIdList = MsgStorage.getInstance().getSelectItemList("f_requestId = ?", requestIdSels);
                    if (reqIdList.size() > 0) {
                        MsgStorage.getInstance().delList(reqIdList);
                    }
                    MsgStorage.getInstance().addOrUpdate(protoMsg);
                }
                // Any other stype stores nothing here but is still added to msgList, so it gets
                // acknowledged.
                msgList.add(protoMsg);
            } else {
                // When the contact or role is missing, the sender role is fetched on the first
                // pass. The groupId check always passes here because routing only sends groupId 0.
                if (isBlock) {
                    if (protoMsg.f_fromRoleId > 0) {
                        if (protoMsg.f_groupId <= 0) {
                            bufferAndFetchRole(msgMap, notify, jsonObj, protoMsg.f_fromRoleId, gameId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles role-to-role private messages (groupId 0, msgType 0). The incoming direction is
     * tried first: sender is a known contact and receiver is a local role. Then the outgoing
     * direction: receiver is a known contact and sender is a local role. Either match inserts a
     * type 4 RoleFriendShip from the local role to the other role when none exists. The "typeName"
     * field becomes the notification text.
     */
    private void handleRoleMessage(Map<Long, JSONArray> msgMap, List<MsgInfo> msgList, boolean notify, JSONObject jsonObj, MsgInfo protoMsg, boolean isBlock, int gameId) {
        if (jsonObj != null && protoMsg != null && msgList != null) {
            String text = jsonObj.optString("typeName", "");
            boolean shouldAdd = false;
            Contact contact = ContactManager.getInstance().getContact(protoMsg.f_fromRoleId);
            Role selfRole = RoleManager.getInstance().getRoleByRoleId(protoMsg.f_toRoleId);
            if (contact != null && selfRole != null) {
                shouldAdd = true;
                RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(protoMsg.f_toRoleId, protoMsg.f_fromRoleId);
                if (shipByRoleContact == null) {
                    //需要插入一条好友记录
                    shipByRoleContact = new RoleFriendShip();
                    shipByRoleContact.f_belongToRoleId = protoMsg.f_toRoleId;
                    shipByRoleContact.f_roleId = protoMsg.f_fromRoleId;
                    shipByRoleContact.f_type = 4;
                    // The new record is saved straight to storage, so later lookups in this batch
                    // find it.
                    RoleFriendShipStorage.getInstance().addOrUpdate(shipByRoleContact);
                }
            } else {
                contact = ContactManager.getInstance().getContact(protoMsg.f_toRoleId);
                selfRole = RoleManager.getInstance().getRoleByRoleId(protoMsg.f_fromRoleId);
                if (contact != null && selfRole != null) {
                    shouldAdd = true;
                    RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(protoMsg.f_fromRoleId, protoMsg.f_toRoleId);
                    if (shipByRoleContact == null) {
                        //需要插入一条好友记录
                        shipByRoleContact = new RoleFriendShip();
                        shipByRoleContact.f_belongToRoleId = protoMsg.f_fromRoleId;
                        shipByRoleContact.f_roleId = protoMsg.f_toRoleId;
                        shipByRoleContact.f_type = 4;
                        RoleFriendShipStorage.getInstance().addOrUpdate(shipByRoleContact);
                    }
                }
            }
            if (shouldAdd) {
                msgList.add(protoMsg);
                if (notify) {
                    // No notification is posted for messages the local role sent itself.
                    if (selfRole != null && selfRole.f_roleId != protoMsg.f_fromRoleId) {
                        notifyPrivateMessage(protoMsg, 0, contact.f_roleId, 0, selfRole.f_roleId, text);
                    }
                }
            } else {
                if (isBlock) {
                    if (protoMsg.f_fromRoleId > 0) {
                        if (protoMsg.f_groupId <= 0) {
                            // The fetched id is the other party: the sender, unless the sender is
                            // one of the user's roles, in which case the receiver. For example,
                            // own role 100 writing to unknown role 200 fetches 200.
                            long id = protoMsg.f_fromRoleId;
                            if (RoleManager.getInstance().containsRole(protoMsg.f_fromRoleId)) {
                                id = protoMsg.f_toRoleId;
                            }
                            bufferAndFetchRole(msgMap, notify, jsonObj, id, gameId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles role-sent group messages. A message is accepted at once when the sender is a local
     * role and the group is a known contact. Otherwise the group's friendship records are scanned.
     */
    private void handleGroupMessage(List<MsgInfo> msgList, List<MsgInfo> hiddenESportChatroomMsgList, boolean notify, JSONObject jsonObj, MsgInfo protoMsg, boolean isBlock, int gameId) {
        if (jsonObj != null && protoMsg != null && msgList != null) {
            String text = jsonObj.optString("typeName", "");
            boolean shouldAdd = false;
            Role selfRole = RoleManager.getInstance().getRoleByRoleId(protoMsg.f_fromRoleId);
            Contact contact = ContactManager.getInstance().getContact(protoMsg.f_groupId);
            if (selfRole != null && contact != null) {
                shouldAdd = true;
            } else {
                List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(protoMsg.f_groupId);
                if (shipList != null && shipList.size() > 0) {
                    for (RoleFriendShip ship : shipList) {
                        // 满足一个条件就跳出循环
                        if (shouldAdd) {
                            break;
                        }
                        // Each ship supplies a candidate contact (f_roleId) and a local role
                        // (f_belongToRoleId). The first ship that fits is accepted, and the break
                        // at the top of the next iteration keeps its contact and role. If no ship
                        // fits, contact and selfRole keep the last ship's values.
                        contact = ContactManager.getInstance().getContact(ship.f_roleId);
                        selfRole = RoleManager.getInstance().getRoleByRoleId(ship.f_belongToRoleId);
                        if (contact != null) {
                            // A ship fits when its contact is known and either its role is local,
                            // or the game is a gather game and f_belongToRoleId is 0.
                            if (selfRole != null || (ship.f_belongToRoleId == 0 && GameManager.getInstance().isGatherGame()) ) {
                                shouldAdd = true;
                                continue;
                            }
                        }
                    }
                }
            }
            if (shouldAdd) {
                // Contacts flagged by isMessageNotSave go to the event-only list instead of
                // storage.
                if (ContactManager.isMessageNotSave(contact)) {
                    hiddenESportChatroomMsgList.add(protoMsg);
                } else {
                    msgList.add(protoMsg);
                }
                if (notify) {
                    // In the gather-game case selfRole can be null, and no notification is posted.
                    if (selfRole != null && selfRole.f_roleId != protoMsg.f_fromRoleId) {
                        notifyRoleMessage(protoMsg, contact, selfRole, text);
                    }
                }
            } else {
                if (isBlock) {
                    if (protoMsg.f_groupId > 0) {
                        // Only a missing group contact with groupType 1000 triggers a fetch. After
                        // a successful fetch the entry is replayed alone with isBlock false.
                        if (contact == null) {
                            int isClan = jsonObj.optInt("groupType");
                            if (isClan == 1000) {//只拉取群组类型为1000的群数据
                                Role role = AccountMgr.getInstance().getCurrentRole();
                                long roleId = role != null ? role.f_roleId : 0;
                                GroupInfoScene groupInfoScene = new GroupInfoScene(protoMsg.f_groupId, roleId, false);
                                groupInfoScene.setCallback(new SceneResultListener() {
                                    @Override
                                    public void onNetEnd(int errType, int errCode, String msg, JSONObject results, Object userData) {
                                        if (errType == 0 && errCode == 0) {
                                            JSONArray responses = new JSONArray();
                                            responses.put(jsonObj);
                                            processMessages(notify, responses, false, gameId);
                                        }
                                    }
                                });
                                SceneCenter.getInstance().sendWithPriority(groupInfoScene);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles msgType 5, role to app user. When this user is the receiver, the sender role must be
     * a known contact. Otherwise the message is kept only if the sender is one of this user's
     * roles and the receiving app user is known.
     */
    private void handleRoleToAppMessage(Map<Long, JSONArray> msgMap, Map<Long, JSONArray> appMsgMap, List<MsgInfo> msgList, boolean notify, JSONObject jsonObj, MsgInfo protoMsg, boolean isBlock, int gameId) {
        if (jsonObj != null && protoMsg != null && msgList != null) {
            AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
            if (mySelfContact != null) {
                String text = jsonObj.optString("typeName", "");
                if (protoMsg.f_toUserId == mySelfContact.f_userId) {
                    Contact contact = ContactManager.getInstance().getContact(protoMsg.f_fromRoleId);
                    if (contact != null) {
                        msgList.add(protoMsg);
                        // fromUserId 0 and the sender role id as chattingFriendRoleId key the
                        // notification by that role id.
                        if (notify) {
                            notifyPrivateMessage(protoMsg, 0, protoMsg.f_fromRoleId, mySelfContact.f_userId, protoMsg.f_toRoleId, text);
                        }
                    } else {
                        if (isBlock) {
                            bufferAndFetchRole(msgMap, notify, jsonObj, protoMsg.f_fromRoleId, gameId);
                        }
                    }
                } else {
                    if (RoleManager.getInstance().containsRole(protoMsg.f_fromRoleId)) {
                        // A missing receiving user is fetched through appMsgMap, separately from
                        // role fetches.
                        AppContact appContact2 = AppContactManager.getInstance().getAppContact(protoMsg.f_toUserId);
                        if (appContact2 != null) {
                            msgList.add(protoMsg);
                        } else {
                            if (isBlock) {
                                bufferAndFetchAppContact(appMsgMap, notify, jsonObj, protoMsg.f_toUserId, gameId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles msgType 4, app user to role, mirroring handleRoleToAppMessage. A message sent by
     * this user needs the target role as a known contact. A received message needs the target role
     * to be local and the sending app user to be known.
     */
    private void handleAppToRoleMessage(Map<Long, JSONArray> msgMap, Map<Long, JSONArray> appMsgMap, List<MsgInfo> msgList, boolean notify, JSONObject jsonObj, MsgInfo protoMsg, boolean isBlock, int gameId) {
        if (jsonObj != null && protoMsg != null && msgList != null) {
            AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
            if (mySelfContact != null) {
                String text = jsonObj.optString("typeName", "");
                if (protoMsg.f_fromUserId == mySelfContact.f_userId) {
                    Contact contact = ContactManager.getInstance().getContact(protoMsg.f_toRoleId);
                    if (contact != null) {
                        msgList.add(protoMsg);
                    } else {
                        if (isBlock) {
                            bufferAndFetchRole(msgMap, notify, jsonObj, protoMsg.f_toRoleId, gameId);
                        }
                    }
                } else {
                    if (RoleManager.getInstance().containsRole(protoMsg.f_toRoleId)) {
                        AppContact appContact2 = AppContactManager.getInstance().getAppContact(protoMsg.f_fromUserId);
                        if (appContact2 != null) {
                            msgList.add(protoMsg);
                            // fromUserId is positive here, so the notification is keyed and titled
                            // by the sending user.
                            if (notify) {
                                notifyPrivateMessage(protoMsg, appContact2.f_userId, protoMsg.f_fromUserId, 0, protoMsg.f_toRoleId, text);
                            }
                        } else {
                            if (isBlock) {
                                bufferAndFetchAppContact(appMsgMap, notify, jsonObj, protoMsg.f_fromUserId, gameId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles msgType 1, app user to app user. The incoming direction is checked before the
     * outgoing one. fetchUserId ends as the other party's user id, or 0 when this user is on
     * neither side, which blocks any fetch.
     */
    private void handleAppPrivateMessage(Map<Long, JSONArray> msgMap, List<MsgInfo> msgList, boolean notify, JSONObject jsonObj, MsgInfo protoMsg, boolean isBlock, int gameId) {
        if (jsonObj != null && protoMsg != null && msgList != null) {
            AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
            if (mySelfContact != null) {
                String text = jsonObj.optString("typeName", "");
                boolean shouldAdd = false;
                long fetchUserId = 0;
                AppContact appContact2 = null;
                if (protoMsg.f_toUserId == mySelfContact.f_userId) {
                    fetchUserId = protoMsg.f_fromUserId;
                    // When appContact2 is null after both checks, shouldAdd stays false, so the
                    // later dereference only happens on a found contact.
                    appContact2 = AppContactManager.getInstance().getAppContact(protoMsg.f_fromUserId);
                    if (appContact2 != null) {
                        shouldAdd = true;
                    }
                }
                if (!shouldAdd) {
                    if (protoMsg.f_fromUserId == mySelfContact.f_userId) {
                        fetchUserId = protoMsg.f_toUserId;
                        appContact2 = AppContactManager.getInstance().getAppContact(protoMsg.f_toUserId);
                        if (appContact2 != null) {
                            shouldAdd = true;
                        }
                    }
                }
                if (shouldAdd) {
                    msgList.add(protoMsg);
                    if (notify) {
                        // The user's own messages never notify.
                        if (mySelfContact.f_userId != protoMsg.f_fromUserId) {
                            notifyPrivateMessage(protoMsg, appContact2.f_userId, protoMsg.f_fromRoleId, mySelfContact.f_userId, protoMsg.f_toRoleId, text);
                        }
                    }
                } else {
                    if (isBlock) {
                        if (fetchUserId > 0) {
                            bufferAndFetchAppContact(msgMap, notify, jsonObj, fetchUserId, gameId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles group messages from an app user (fromRoleId 0). The group contact comes only from
     * the first friendship record for the group. Without one, the message is kept only after a
     * groupType 1000 fetch succeeds and the replay finds the group.
     */
    private void handleGroupChatMessage(Map<Long, JSONArray> msgMap, List<MsgInfo> msgList, List<MsgInfo> hiddenESportChatroomMsgList, boolean notify, JSONObject jsonObj, MsgInfo protoMsg, boolean isBlock, int gameId) {
        if (jsonObj != null && protoMsg != null && msgList != null) {
            String text = jsonObj.optString("message", "");
            Contact contact = null;
            List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(protoMsg.f_groupId);
            if (shipList != null && shipList.size() > 0) {
                RoleFriendShip ship = shipList.get(0);
                contact = ContactManager.getInstance().getContact(ship.f_roleId);
            }
            if (contact != null) {
                if (ContactManager.isMessageNotSave(contact)) {
                    hiddenESportChatroomMsgList.add(protoMsg);
                } else {
                    msgList.add(protoMsg);
                }
            } else {
                if (protoMsg.f_groupId > 0) {
                    if (contact == null) {
                        int isClan = jsonObj.optInt("groupType");
                        if (isClan == 1000) {//只拉取群组类型为1000的群数据
                            Role role = AccountMgr.getInstance().getCurrentRole();
                            long roleId = role != null ? role.f_roleId : 0;
                            GroupInfoScene groupInfoScene = new GroupInfoScene(protoMsg.f_groupId, roleId, false);
                            groupInfoScene.setCallback(new SceneResultListener() {
                                @Override
                                public void onNetEnd(int errType, int errCode, String msg, JSONObject results, Object userData) {
                                    if (errType == 0 && errCode == 0) {
                                        JSONArray responses = new JSONArray();
                                        responses.put(jsonObj);
                                        processMessages(notify, responses, false, gameId);
                                    }
                                }
                            });
                            SceneCenter.getInstance().sendWithPriority(groupInfoScene);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies icon, name and description from a Contact or a Role. Null arguments or any other type
     * leave protoMsg untouched.
     */
    private void fillSenderInfo(MsgInfo protoMsg, Object senderObject) {
        if (senderObject == null || protoMsg == null) {
            return;
        }
        if (senderObject instanceof Contact) {
            Contact contact = (Contact) senderObject;
            protoMsg.f_fromRoleIcon = contact.f_roleIcon;
            protoMsg.f_fromRoleName = contact.f_roleName;
            protoMsg.f_fromRoleDesc = contact.f_roleDesc;
        } else if (senderObject instanceof Role) {
            Role role = (Role) senderObject;
            protoMsg.f_fromRoleIcon = role.f_roleIcon;
            protoMsg.f_fromRoleName = role.f_roleName;
            protoMsg.f_fromRoleDesc = role.f_roleDesc;
        }
    }

    /**
     * Batches fetches per role id. The first entry for an id creates its list and sends one
     * RoleInfoScene, and later entries only append. For example, three messages from unknown role
     * 55 send one request. The callback then replays whatever is buffered under 55 when it runs.
     */
    private void bufferAndFetchRole(Map<Long, JSONArray> msgMap, boolean notify, JSONObject jsonObj, long fetchRoleId, int gameId) {
        if (!msgMap.containsKey(fetchRoleId)) {
            msgMap.put(fetchRoleId, new JSONArray());
        }
        msgMap.get(fetchRoleId).put(jsonObj);

        // A length above 1 means a request for this id is already pending in this batch.
        if (msgMap.get(fetchRoleId).length() > 1) {
            return;
        }

        BaseNetScene scene = new RoleInfoScene(fetchRoleId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String msg, JSONObject results, Object userData) {
                if (errType == 0 && errCode == 0) {
                    JSONArray responses = msgMap.get(fetchRoleId);
                    // The replay uses isBlock false. If the request fails, the buffered entries
                    // are dropped.
                    processMessages(notify, responses, false, gameId);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Same batching as bufferAndFetchRole, keyed by app user id and fetched with GetUserInfo.
     */
    private void bufferAndFetchAppContact(Map<Long, JSONArray> appMsgMap, boolean notify, JSONObject jsonObj, long userId, int gameId) {
        if (!appMsgMap.containsKey(userId)) {
            appMsgMap.put(userId, new JSONArray());
        }
        appMsgMap.get(userId).put(jsonObj);

        if (appMsgMap.get(userId).length() > 1) {
            return;
        }

        BaseNetScene scene = new GetUserInfo(userId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String msg, JSONObject results, Object userData) {
                if (errType == 0 && errCode == 0) {
                    JSONArray responses = appMsgMap.get(userId);
                    processMessages(notify, responses, false, gameId);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Posts a group notification only while the app is in the background. It is suppressed when
     * the chatting flag is on and the open chat's role id equals this contact's role id. The text
     * falls back to the message preview when "typeName" is empty.
     */
    private void notifyRoleMessage(MsgInfo protoMsg, Contact contact, Role selfRole, String text) {
        if (MainApplication.isBackground()) {
            boolean chattingGameMsg = ConfigStore.getInstance().getBooleanOrDefault("KEY_STATE_CHATTING", false);
            long roleId = ConfigStore.getInstance().getLong("KEY_CHATTING_FRINED_ROLE_ID");
            if (contact != null && protoMsg != null) {
                if (!chattingGameMsg || roleId != contact.f_roleId) {
                    String content = text;
                    if (TextUtils.isEmpty(content)) {
                        content = ChatMessageUtils.getMsgPreviewText(protoMsg);
                    }

                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_notification_large_icon);
                    // The title is the contact name followed by the user's role name in
                    // parentheses, for example "Guild(Hero)".
                    String title = contact.f_roleName + "(" + selfRole.f_roleName + ")";
                    String tickerText = protoMsg.f_fromRoleName + ": " + content;
                    NotificationCompat.Builder builder = createNotificationBuilder()
                            .setSmallIcon(R.drawable.icon_notification_small_icon)
                            .setContentTitle(title)
                            .setTicker(tickerText)
                            .setLargeIcon(largeIcon)
                            .setAutoCancel(true);

                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
                    intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contact.f_roleId);
                    intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", selfRole.f_roleId);
                    intent.putExtra("XGPUSH", "XGPUSH");

                    builder.setContentText(protoMsg.f_fromRoleName + ": " + content);
                    // Tapping sends a broadcast to NotificationReceiver carrying the chat intent
                    // as an intent-scheme URI, instead of opening ChatActivity directly.
                    Intent receiverIntent = new Intent(context, NotificationReceiver.class);
                    receiverIntent.putExtra("ACTION_KEY", "ACTION_OPENCHAT");
                    receiverIntent.putExtra("VALUE_KEY", intent.toUri(Intent.URI_INTENT_SCHEME));
                    // The request code and notification id are both the contact role id cast to
                    // int. A newer message for the same contact therefore replaces the earlier
                    // notification, and FLAG_UPDATE_CURRENT refreshes its extras.
                    builder.setContentIntent(PendingIntent.getBroadcast(context, (int) contact.f_roleId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                    String uin = AccountManager.getUin();
                    //账号的声音设置
                    boolean soundSetting = ConfigStore.getInstance().getBooleanOrDefault("global_message_notification_sound" + uin, true);
                    long currentTime = System.currentTimeMillis();
                    // For example, with notifications at 10000, 12000 and 14500 ms, the first
                    // plays sound and lights. The next two are silent, because each gap is under
                    // 3000 ms and the timestamp is updated even for silent ones.
                    if (soundSetting && Math.abs(currentTime - lastNotifyTime) > 3000L) {//3秒之内只播放一次
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                    }
                    lastNotifyTime = currentTime;
                    notificationManager.notify((int) contact.f_roleId, builder.build());
                }
            }
        }
    }

    /**
     * Posts a private-message notification for role or app-user chats. It needs fromUserId or
     * chattingFriendRoleId above 0 and the app in the background. It is suppressed when the
     * platform-chatting flag is on and the open chat matches the sender's user id or role id.
     */
    private void notifyPrivateMessage(MsgInfo protoMsg, long fromUserId, long chattingFriendRoleId, long selfUserId, long selfRoleId, String text) {
        if (MainApplication.isBackground()) {
            if (protoMsg != null && (fromUserId > 0 || chattingFriendRoleId > 0)) {
                boolean chattingFriendMsg = ConfigStore.getInstance().getBooleanOrDefault("KEY_STATE_PLATFORM_CHATTING", false);
                long userId = ConfigStore.getInstance().getLong("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID");
                long roleId = ConfigStore.getInstance().getLong("KEY_CHATTING_FRINED_ROLE_ID");
                if ((!(fromUserId > 0 && chattingFriendMsg && fromUserId == userId))
                        && (!(chattingFriendRoleId > 0 && chattingFriendMsg && chattingFriendRoleId == roleId))) {

                    // A positive fromUserId selects the user name as the title; otherwise the role
                    // name is used.
                    String title = fromUserId > 0 ? protoMsg.f_fromUserName : protoMsg.f_fromRoleName;
                    String content = TextUtils.isEmpty(text) ? ChatMessageUtils.getMsgPreviewText(protoMsg) : text;

                    // The session count and the notification itself are built inside this
                    // Runnable. title, content and the ids are captured as computed here.
                    ThreadPool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Session session = SessionMgr.getInstance().getSession(protoMsg.f_msgType, protoMsg.f_fromUserId, protoMsg.f_toUserId);

                            // The count is 1 when there is no session. A count of 5 gives
                            // "[5条]text", and any count above 99 gives "[···条]text".
                            int newMsgCount = 1;
                            if (session != null) {
                                newMsgCount = session.f_newMsg;
                            }

                            String newText = content;
                            if (newMsgCount > 1) {
                                newText = "[" + (newMsgCount > 99 ? "···" : newMsgCount) + "条]" + newText;
                            }

                            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_notification_large_icon);
                            NotificationCompat.Builder builder = createNotificationBuilder()
                                    .setSmallIcon(R.drawable.icon_notification_small_icon)
                                    .setContentTitle(title)
                                    .setTicker(title + ": " + content)
                                    .setContentText("" + newText)
                                    .setLargeIcon(largeIcon)
                                    .setAutoCancel(true);

                            // The badge number is set only between app friends.
                            boolean isAppFriend = AppFriendShipManager.getInstance().isAppFriend(protoMsg.f_fromUserId, protoMsg.f_toUserId);
                            if (isAppFriend) {
                                builder.setNumber(newMsgCount);
                            }

                            Intent intent = new Intent(context, PrivateChatTransitActivity.class);
                            // NEW_TASK is needed because the intent is later started outside an
                            // activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES");
                            intent.putExtra("KEY_CHAT_RECEIVED_USER_ID", selfUserId);
                            intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", selfRoleId);
                            intent.putExtra("KEY_CHAT_FRIEND_USER_ID", fromUserId);
                            intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", chattingFriendRoleId);
                            intent.putExtra("forced", false);
                            intent.putExtra("gameId", protoMsg.f_gameId);

                            Intent receiverIntent = new Intent(context, NotificationReceiver.class);
                            receiverIntent.putExtra("ACTION_KEY", "ACTION_OPENCHAT");
                            receiverIntent.putExtra("VALUE_KEY", intent.toUri(Intent.URI_INTENT_SCHEME));
                            // The id is fromUserId when positive, else chattingFriendRoleId, cast
                            // to int. The same value is used for the request code and the
                            // notification, so newer messages from one sender replace older ones.
                            builder.setContentIntent(PendingIntent.getBroadcast(context, (int) (fromUserId > 0 ? fromUserId : chattingFriendRoleId), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                            String uin = AccountManager.getUin();
                            //账号的声音设置
                            boolean soundSetting = ConfigStore.getInstance().getBooleanOrDefault("global_message_notification_sound" + uin, true);
                            long currentTime = System.currentTimeMillis();
                            if (soundSetting && Math.abs(currentTime - lastNotifyTime) > 3000L) {//3秒之内只播放一次
                                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                            }

                            lastNotifyTime = currentTime;
                            notificationManager.notify((int) (fromUserId > 0 ? fromUserId : chattingFriendRoleId), builder.build());
                        }
                    }, 500L);
                }
            }
        }
    }

    /**
     * Returns null when context or the manager is missing. On Android O and later, the push
     * channel is created on every call. Creating a channel whose id already exists does not add a
     * second channel. Older versions use the channel-less constructor.
     */
    public NotificationCompat.Builder createNotificationBuilder() {
        if (context == null || notificationManager == null) {
            return null;
        } else {
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                androidx.media3.common.util.n_2.a();
                NotificationChannel channel = new NotificationChannel(context.getString(R.string.push_channel_id),
                        context.getString(R.string.push_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                // Light settings on a channel apply when it is first created; later calls do not
                // change an existing channel's lights.
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                notificationManager.createNotificationChannel(channel);
                // The builder is bound to the same channel id that was just registered, so
                // notifications built from it post to that channel.
                builder = new NotificationCompat.Builder(context, context.getString(R.string.push_channel_id));
            } else {
                builder = new NotificationCompat.Builder(context);
            }
            return builder;
        }
    }
}
