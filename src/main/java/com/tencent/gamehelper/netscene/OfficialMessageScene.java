/*
 * Processes official-account messages. onNetEnd pulls the param array and flags out of the
 * response, then handleMessages turns each entry into a MsgInfo and drops duplicates and entries
 * for other games. Each remaining entry is either consumed by ChatMessageUtils or queued for
 * storage, with a system notification raised when asked. Queued messages are acknowledged with a
 * ReceiveMessageScene, then filtered and written to MsgStorage. An entry that cannot be matched to
 * a known account and the current user triggers an account fetch and is replayed once.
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
import androidx.media3.common.util.n_2;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.redpoint.PrivilegeSetRedManager;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialMessageScene extends BaseNetScene {
    /**
     * Shared by all instances and updated on every shown notification, so sound needs a gap of
     * more than 3000 ms since the previous notification, not since the previous sound.
     */
    private static long lastSoundTime = 0;
    private NotificationManager notificationManager;

    public OfficialMessageScene() {
        // Resolved once per instance from the application context; createNotificationBuilder
        // returns null if it is null.
        notificationManager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Intent createChatIntent(int gameId, MsgInfo msgInfo, OfficialAccountsItem item) {
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), ChatActivity.class);
        // The intent is fired from a PendingIntent outside any activity, which needs
        // FLAG_ACTIVITY_NEW_TASK; the extras open the chat screen for this official account.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", item.f_accountId);
        intent.putExtra("gameId", gameId);
        intent.putExtra("XGPUSH", "XGPUSH");
        intent.putExtra("MESSAGETYPE", "" + msgInfo.f_nickNameClickDesc);
        return intent;
    }

    private void handleMessages(final int gameId, final boolean notify, JSONArray messageArray, boolean fetchDataIfNull, String jumpUri) {
        final List<MsgInfo> msgList = new ArrayList<>();
        int size = messageArray.length();
        for (int i = 0; i < size; i++) {
            // Each entry is handled in its own try, so an entry that throws is skipped and the
            // loop continues.
            try {
                JSONObject msgJson = messageArray.getJSONObject(i);
                // Red-point handling runs before parsing, so it also sees entries that are later
                // skipped as duplicates or as belonging to another game.
                PrivilegeSetRedManager.INSTANCE.handleRedPointPush(msgJson);

                final MsgInfo msgInfo = ChatModel.parseOfficialMsgInfo(msgJson);
                if (msgInfo == null) {
                    continue;
                }
                // Skipping messages already stored avoids duplicate rows and repeated
                // notifications when the same message arrives twice.
                if (MsgStorage.getInstance().exist(msgInfo)) {
                    continue;
                }

                final String text = msgJson.optString("message", "");
                final OfficialAccountsItem item = OfficialAccountManager.getInstance().getOfficialAccountById(msgInfo.f_fromRoleId);
                // When cgameKeyId is 1002, only game-1002 entries pass. The account's game id
                // decides when the account is known; otherwise the message's own game id decides.
                if (GameRegistry.cgameKeyId == 1002) {
                    if (item != null) {
                        if (item.f_gameId != 1002) {
                            continue;
                        }
                    } else {
                        if (msgInfo.f_gameId != 1002) {
                            continue;
                        }
                    }
                }
                final AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
                // Only a message from a known account that is addressed to the signed-in user is
                // handled here; anything else goes to the refetch branch.
                if (item != null && mySelfContact != null && msgInfo.f_toRoleId == mySelfContact.f_userId) {
                    msgInfo.f_fromUserIcon = item.f_icon;
                    msgInfo.f_fromRoleName = item.f_name;
                    // A true result means ChatMessageUtils consumed the message, so it is not
                    // stored here. The notification gets empty text, which makes it show the
                    // preview text instead.
                    if (ChatMessageUtils.handleMsg(msgInfo, msgJson, gameId)) {
                        if (notify && shouldNotify(msgInfo)) {
                            showNotification(gameId, msgInfo, item, "", jumpUri);
                        }
                        continue;
                    }
                    msgList.add(msgInfo);
                    if (notify && shouldNotify(msgInfo)) {
                        showNotification(gameId, msgInfo, item, text, jumpUri);
                    }
                } else if (fetchDataIfNull) {//官方号信息不存在，重新拉取
                    // The replay passes fetchDataIfNull as false, so a second miss is dropped
                    // rather than refetched forever, and the callback handles only this one entry.
                    // userId falls back to "0" when there is no self contact.
                    final JSONObject msgJson2 = msgJson;
                    String userId = mySelfContact != null ? mySelfContact.f_userId + "" : "0";
                    OfficialAccountsScene officialAccountsScene = new OfficialAccountsScene(userId, gameId);
                    officialAccountsScene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson, Object extraData) {
                            if (resultType == 0 && errCode == 0) {
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(msgJson2);
                                handleMessages(gameId, notify, jsonArray, false, jumpUri);
                            }
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(officialAccountsScene);

                }
            } catch (Exception e) {
                Log.e("MSG_TEST", "handle official message entry failed", e);
            }
        }

        if (msgList.size() > 0) {
            final List<MsgInfo> msgInfoList = msgList;
            StringBuffer buffer = new StringBuffer("");
            for (int i = 0; i < msgInfoList.size(); i++) {
                MsgInfo info = msgInfoList.get(i);
                // Only non-group messages are acknowledged; their server ids are joined with "|",
                // e.g. ids 5 and 9 give "5|9".
                if (info.f_groupId <= 0) {
                    if (buffer.length() > 0) {
                        buffer.append("|");
                    }
                    buffer.append(info.f_svrId + "");
                }
            }
            if (!TextUtils.isEmpty(buffer.toString())) {
                ReceiveMessageScene receiveMessageScene = new ReceiveMessageScene(buffer.toString());
                SceneCenter.getInstance().sendWithPriority(receiveMessageScene);
            }

            //屏蔽消息入库
            Iterator<MsgInfo> it = msgList.iterator();
            // Filtering runs after the acknowledgement, so blocked messages are still acknowledged
            // but never stored.
            while (it.hasNext()) {
                if (ChatMessageUtils.shouldFilterMsg(it.next())) {
                    Log.d("MSG_TEST", "XGOfficialMessage msg filter success ");
                    it.remove();
                }
            }
            MsgStorage.getInstance().addOrUpdateList(msgList);
        }
    }

    /**
     * 判断是否需要通知
     */
    public boolean shouldNotify(MsgInfo msgInfo) {
        // Always returns true, so whether a notification appears is decided only by the notify
        // flag and the checks inside showNotification.
        return true;
    }

    private void showNotification(int gameId, MsgInfo msgInfo, OfficialAccountsItem item, String text, String jumpUri) {
        {
            // Notifications are shown only while the app is in the background; in the foreground
            // nothing is shown.
            if (!MainApplication.isBackground()) {// 非后台不需要通知
                TLog.d("MSG_TEST",
                        "showNotify failed because application not background ,appState:" + MainApplication.getAppState());
                return;
            }

            boolean chatting = ConfigStore.getInstance().getBooleanOrDefault("KEY_STATE_PLATFORM_CHATTING", false);
            long chattingRoleId = ConfigStore.getInstance().getLong("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID");
            // The notification is also suppressed while the chat with this same account is open,
            // as recorded in ConfigStore.
            if (item == null || msgInfo == null || (chatting && chattingRoleId == item.f_accountId)) {
                return;
            }

            String title = item.f_name;
            String tickerText = msgInfo.f_fromRoleName + ": " + (TextUtils.isEmpty(text) ? ChatMessageUtils.getMsgPreviewText(msgInfo) : text);

            // For types 28 and 40 the message's extra JSON supplies the title and text, and "[表情]"
            // is appended when param.links parses to a non-empty array. A missing key leaves the
            // text as set.
            if (msgInfo.f_type == 28 || msgInfo.f_type == 40) {
                JSONObject msgJson = ChatMessageUtils.getMsgExtraJson(msgInfo);
                if (msgJson != null) {
                    title = msgInfo.f_content + "";
                    tickerText = msgJson.optString("content") + "";
                    try {
                        JSONObject paramObj = msgJson.getJSONObject("param");
                        String imageLinks = paramObj.getString("links");
                        JSONArray imagesArray = new JSONArray(imageLinks);
                        if (imagesArray.length() > 0) {
                            tickerText += "[表情]";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), ResDrawables.notifyLargeIcon);

            NotificationCompat.Builder builder = createNotificationBuilder(AppContextHolder.getContext())
                    .setSmallIcon(ResDrawables.notifySmallIcon)
                    .setContentTitle(title)
                    .setTicker(tickerText).setLargeIcon(bitmap).setAutoCancel(true);

            Intent intent = null;
            // An empty jumpUri, or one that UiRouter cannot resolve, falls back to the chat
            // intent.
            if (!TextUtils.isEmpty(jumpUri)) {
                intent = UiRouter.resolveIntent(AppContextHolder.getContext(), jumpUri);
                if (intent == null) {
                    intent = createChatIntent(gameId, msgInfo, item);
                }
            } else {
                intent = createChatIntent(gameId, msgInfo, item);
            }


            builder.setContentText(tickerText);
            // The account id is both the request code and the notification id, so a newer message
            // from the same account replaces the earlier notification, and FLAG_UPDATE_CURRENT
            // refreshes its extras.
            builder.setContentIntent(PendingIntent.getActivity(AppContextHolder.getContext(), item.f_accountId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            String uin = AccountManager.getUin();
            // Sound is a per-uin setting that defaults to on. Sound plays only after a gap of more
            // than 3000 ms and only when a self contact exists; e.g. notifications at 0, 2000 and
            // 6000 ms sound at 0 and 6000 only.
            boolean sound = ConfigStore.getInstance().getBooleanOrDefault("global_message_notification_sound" + uin, true);
            long currentTime = System.currentTimeMillis();
            // 播放声音
            if (sound && Math.abs(currentTime - lastSoundTime) > 3000 && AppContactManager.getInstance().getMySelfContact() != null) {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            }
            lastSoundTime = currentTime;

            notificationManager.notify(item.f_accountId, builder.build());
        }
    }

    @Override
    protected Map getRequestParams() {
        // Sends no parameters; all of this scene's work is done in onNetEnd.
        return null;
    }

    @Override
    public String getSceneCmd() {
        return "officialmessage";
    }


    public NotificationCompat.Builder createNotificationBuilder(Context context) {
        if (context == null || null == notificationManager) {
            return null;
        }
        // Android 8.0 and later require a channel. The channel is created again on every call,
        // reusing the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 适配安卓8.0的通知渠道
            n_2.a();
            NotificationChannel nc = new NotificationChannel(context.getString(ResStrings.notifyChannelId), context.getString(ResStrings.notifyChannelName), NotificationManager.IMPORTANCE_DEFAULT);
            nc.enableLights(true);
            nc.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(nc);
            return new NotificationCompat.Builder(context, context.getString(ResStrings.notifyChannelId));
        }
        return new NotificationCompat.Builder(context);
    }

    @Override
    public int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        if (resultType == 0 && errCode == 0) {
            // A response without a param array is ignored. Notifications are on only when notify
            // equals 1, and uri becomes the notification target.
            JSONArray messageArray = responseJson.optJSONArray("param");
            if (messageArray == null) {
                return 0;
            }
            int gameId = responseJson.optInt("gameId");
            handleMessages(gameId, responseJson.optInt("notify") == 1, messageArray, true, responseJson.optString("uri"));
        }
        return 0;
    }


}
