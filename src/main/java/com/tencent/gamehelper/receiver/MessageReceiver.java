/*
 * Receives callbacks from the push SDK and turns each message's custom-content JSON into a local
 * notification, an immediate activity launch, a network request or a background task. Text
 * messages go through onTextMessage into handleTextPush, which runs handlePushData as a background
 * message with a title and content; handleRawPush enters the same method as a foreground message
 * with a PushResultCallback. handlePushData branches on the "action" field: background branches
 * post a notification whose tap intent carries the payload, and foreground branches hand the
 * intent to startIntentActivity, which drops it once 5 seconds have passed since receipt. The
 * sysNotification branch resumes in handleNetResult after its request returns. Most branches
 * report onResult(false) after showing or launching something and onResult(true) when they drop
 * the message or fail.
 */
package com.tencent.gamehelper.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.media3.common.util.n_2;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.OfficialMessageScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.RoleInfoScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.CustomOfflineMessageScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;
import com.tencent.gamehelper.ui.zone.ZoneStateActivity;
import com.tencent.gamehelper.update.UpdateManager;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.LogUploader;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;
import com.tencent.gamehelper.xgpassthrough.PendingIntentHandleActivity;
import com.tencent.gamehelper.xgpassthrough.PushMessageRouter;
import com.tencent.gamehelper.xgpassthrough.PushResultCallback;
import com.tencent.im.MessageDispatcher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    private static final String TAG = MessageReceiver.class.getSimpleName();

    /**
     * The registration, unregistration, tag, attribute and tag-query results are ignored; only
     * text messages, clicks and account results do any work in this receiver.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {


    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, final XGPushTextMessage pushTextMessage) {
        // The custom content must be a JSON object string; if it is null or malformed, the
        // JSONObject constructor throws, the catch below prints it, and the message is dropped
        // with no notification.
        TLog.i(TAG, "~~~ onTextMessage message = " + pushTextMessage);
        if (pushTextMessage != null) {
            try {
                JSONObject json = new JSONObject(pushTextMessage.getCustomContent());


                // Text messages always take the background path, so handlePushData requires a
                // non-empty title and content and posts notifications instead of launching
                // activities.
                handleTextPush(context, pushTextMessage.getTitle(), pushTextMessage.getContent(), json, pushTextMessage);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xGPushShowedResult) {
        TLog.e(TAG, "onNotificationShowedResult:" + xGPushShowedResult);
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xGPushClickedResult) {
        TLog.e(TAG, "onNotificationClickedResult:" + xGPushClickedResult);
        // Only plain click actions are routed; any other action type reported by the SDK, and a
        // null result, are ignored.
        if (xGPushClickedResult == null || xGPushClickedResult.getActionType() != NotificationAction.clicked.getType()) {
            return;
        }

        // Clicks carry their routing data in the custom content JSON: "ext" is required for
        // routing, and "uri" is optional because optString yields an empty string when it is
        // absent.
        String customConnectContent = xGPushClickedResult.getCustomContent();
        if (!TextUtils.isEmpty(customConnectContent)) {
            try {
                JSONObject jsonObject = new JSONObject(customConnectContent);
                if (jsonObject.has("ext")) {
                    String ext = jsonObject.getString("ext");
                    String uri = jsonObject.optString("uri");
                    TLog.d(TAG, "onNotificationClickedResult ext:" + ext + ", uri:" + uri);
                    PushMessageRouter.handleClick(context, ext, uri);
                }
            } catch (Exception exception) {
                // A malformed custom content string is only logged, so the click then opens
                // nothing beyond what the SDK itself does.
                TLog.e(TAG, "parse customContent error", exception);
            }
        }
    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attribute) {

    }

    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attribute) {

    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String account) {
        // Account bind and unbind results are only logged; the return code in errorCode is not examined.
        TLog.e(TAG, "onSetAccountResult info : " + account);
    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String account) {
        TLog.e(TAG, "onDeleteAccountResult info : " + account);
    }

    @Override
    public void onQueryTagsResult(Context context, int errorCode, String data, String operateName) {

    }

    /**
     * Returns true, letting the message through, whenever the filter cannot be evaluated: a null
     * JSON, a "param" that fails to parse, or no main role for gameId (including when the lookup
     * throws). checkAll selects the array form of "param" in parseParam, which offMessage uses.
     * Example: areaIds [1,2], no serverIds, role area 2 gives inArea true and inServer true, so
     * true; role area 3 gives false.
     */
    public static boolean checkRoleFilter(JSONObject roleFilter, int gameId, boolean checkAll) {
        if (roleFilter == null) {
            return true;
        }
        JSONObject param = parseParam(roleFilter, checkAll);
        if (param == null) {
            return true;
        }

        Role role = null;
        try {
            role = RoleManager.getInstance().getMainRoleByGameId(gameId);
        } catch (Exception e) {
            // role stays null and the filter passes
        }
        if (role == null) {
            return true;
        }

        // An absent list puts no restriction on that dimension, while a present but empty list
        // leaves the flag false so no role can match; the loop keeps scanning after a match, which
        // does not change the result.
        JSONArray resultBeanList = param.optJSONArray("areaIds");
        boolean inArea = true;
        if (resultBeanList != null) {
            inArea = false;
            for (int i = 0; i < resultBeanList.length(); ++i) {
                if (resultBeanList.optInt(i) == role.f_areaId) {
                    inArea = true;
                }
            }
        }
        resultBeanList = param.optJSONArray("serverIds");
        boolean inServer = true;
        if (resultBeanList != null) {
            inServer = false;
            for (int i = 0; i < resultBeanList.length(); ++i) {
                if (resultBeanList.optInt(i) == role.f_serverId) {
                    inServer = true;
                }
            }
        }

        // The role must satisfy both the area list and the server list; failing either one rejects
        // the message.
        if (!inArea || !inServer) {
            return false;
        }
        return true;
    }

    /**
     * Every notification path in this receiver builds through here and chains setters directly on
     * the result, which is null only when context is null. On API 26 and above the channel from
     * the resource id and name is registered on every call, before a builder bound to that channel
     * id is returned; older releases get a builder with no channel.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context) {
        if (context == null) {
            return null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            n_2.a();
            NotificationChannel channel = new NotificationChannel(
                context.getString(R.string.notification_channel_id),
                context.getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            manager.createNotificationChannel(channel);
            return new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id));
        } else {
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * "param" holds a JSON string. In the official form it encodes an array and the first element
     * is returned; otherwise it encodes a single object. Example: param "[{\"areaIds\":[1]}]" with
     * the flag true yields {"areaIds":[1]}. A missing key, wrong shape or empty array prints the
     * exception and returns null, which checkRoleFilter treats as no filter.
     */
    public static JSONObject parseParam(JSONObject json, boolean isOfficialNotification) {
        if (isOfficialNotification) {
            try {
                JSONArray jsonArray = new JSONArray(json.getString("param"));
                return jsonArray.getJSONObject(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        try {
            return new JSONObject(json.getString("param"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * "links" is an array of arrays; only the first link is read, and its fourth element (index 3)
     * must be a JSON object string that itself carries a "param" string, which is then parsed in
     * object form. Example: links [[a, b, c, "{\"param\":\"{\\\"isGameDownloadMsg\\\":1}\"}"]]
     * yields {"isGameDownloadMsg":1}. Any missing piece or parse error gives null.
     */
    public static JSONObject getLinkParam(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray links = json.optJSONArray("links");
            if (links == null || links.length() == 0) {
                return null;
            }

            JSONArray link = links.getJSONArray(0);

            if (link != null && link.length() > 3) {
                String jsonString = link.optString(3);
                if (jsonString == null) {
                    return null;
                }
                return parseParam(new JSONObject(jsonString), false);
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Completes a sysNotification request. object is the array attached to the scene in
     * handlePushData: notification type, game id, and optionally the original text message. The
     * response's "data" object becomes the serialized payload of a PendingIntentHandleActivity
     * intent, which is either posted as a notification or started directly.
     */
    private static void handleNetResult(
        Context context,
        boolean isBackgroundMessage,
        long messageReceiveTime,
        String content,
        String title,
        int result,
        int errorCode,
        String errorMsg,
        String channelId,
        JSONObject data,
        Object object,
        PushResultCallback callback) {
        TLog.d(TAG, "onNetEnd result:" + result + ";returnCode:" + errorCode + ";returnMsg:" + errorMsg + " data:" + data);
        // A transport failure, a non-zero server code or an empty body all end the message here
        // with onResult(true).
        if (result != 0 || errorCode != 0 || data == null) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        Object[] objectArray = (Object[]) object;
        // The cast and the unboxing below depend on the first two slots being Integers, as
        // handlePushData sets them.
        if (objectArray.length < 2 || !(objectArray[1] instanceof Integer) || !(objectArray[0] instanceof Integer)) {
            return;
        }

        try {
            JSONObject responseData = data.getJSONObject("data");
            try {
                // A game id of 0 is replaced by the first entry of the response's comma-separated
                // "gameIdList": "1001,1002" becomes 1001. A missing list or a non-numeric entry
                // leaves 0 and is only printed.
                if (((int) objectArray[1]) == 0) {
                    String gameIds = responseData.getString("gameIdList");
                    String[] gameIdArray = gameIds.split(",");

                    objectArray[1] = Integer.parseInt(gameIdArray[0]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The resolved game id is written back into the response before serialization, so the
            // payload and the "gameId" extra agree.
            responseData.put("gameId", objectArray[1]);

            String smallIconUrl = responseData.optString("smallIconUrl");
            // showType 1 selects the custom RemoteViews layout; any other value, including a
            // missing field that reads as 0, uses the standard title and text layout.
            int showType = responseData.optInt("showType");

            // The whole response JSON travels as a string extra and is parsed again by the
            // activity that handles the tap.
            String singleIntentString = responseData.toString();
            TLog.d(TAG, singleIntentString);


            Intent linkActivityIntent = new Intent(context, PendingIntentHandleActivity.class);
            linkActivityIntent.putExtra("key_message_channel_id", channelId);
            linkActivityIntent.putExtra("key_pendingintent_service_action", "ACTION_NOTIFICATION_EVENT");
            linkActivityIntent.putExtra("key_pendingintent_service_intent", singleIntentString);
            linkActivityIntent.putExtra("key_pendingintent_activity_messageid", (int) objectArray[0]);
            linkActivityIntent.putExtra("gameId", (int) objectArray[1]);
            if (objectArray.length >= 3 && objectArray[2] instanceof Parcelable) {
                linkActivityIntent.putExtra("key_pendingintent_activity_message", (Parcelable) objectArray[2]);
            }
            linkActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isBackgroundMessage) {
                String curPersonUin = AccountManager.getCurrentUin();
                // The sound preference is stored per current uin and defaults to true; when it is
                // off the notification keeps only the vibrate default set in the builder chain.
                boolean receiveMessagePush = ConfigStore.getInstance().getBooleanOrDefault("global_message_notification_sound" + curPersonUin, true);
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);

                NotificationCompat.Builder builder;
                if (showType == 1) {
                    Bitmap largeIcon = ImageLoader2.loadBitmap(smallIconUrl);

                    // The custom layout shows its own hour:minute stamp in the device's default
                    // time zone, taken when the notification is built.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

                    Date date = new Date(System.currentTimeMillis());
                    String time = timeFormat.format(date);

                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notificaiton_customview);
                    remoteViews.setImageViewBitmap(R.id.circle_imageview, largeIcon);
                    remoteViews.setTextViewText(R.id.time_textview, time);
                    remoteViews.setTextViewText(R.id.title_textview, title);
                    remoteViews.setTextViewText(R.id.content_textview, content);

                    builder = createNotificationBuilder(context)
                        .setSmallIcon(R.drawable.top_bar)
                        .setLargeIcon(icon)
                        .setTicker(title)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setContent(remoteViews)
                        .setAutoCancel(true);
                } else {
                    builder = createNotificationBuilder(context)
                        .setSmallIcon(R.drawable.top_bar)
                        .setLargeIcon(icon)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setAutoCancel(true);
                }

                // setDefaults replaces the earlier value instead of adding to it, so both flags
                // are passed together.
                if (receiveMessagePush) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                }
                // The current millis truncated to int serve as both notification id and
                // PendingIntent request code. Distinct request codes keep each notification's
                // PendingIntent separate, so FLAG_UPDATE_CURRENT does not overwrite the extras of
                // an earlier notification.
                int notificationId = (int) System.currentTimeMillis();
                builder.setContentIntent(PendingIntent.getActivity(context, notificationId, linkActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                NotificationManager mNm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNm.notify(notificationId, builder.build());
            } else {
                TLog.d(TAG, "===================x==Handle 时长" + (System.currentTimeMillis() - messageReceiveTime) + "ms");
                // In the foreground path the intent is launched at once, subject to the 5-second
                // budget counted from the receipt time captured in handlePushData.
                startIntentActivity(context, linkActivityIntent, messageReceiveTime, callback);
            }

        } catch (Exception e) {
            // Any JSON, image or notification failure past the guards ends the message with
            // onResult(true).
            TLog.e(TAG, "error :" + e.getMessage());
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(true);
            }

        }
    }


    /**
     * Entry point for SDK text messages: always background, with no callback, so results are
     * signalled only through notifications.
     */
    public static void handleTextPush(Context context, String title, String content, JSONObject data, XGPushTextMessage pushTextMessage) {
        handlePushData(true, context, title, content, data, pushTextMessage, null);
    }

    /**
     * Entry point for raw payloads: foreground, with no title or content, so branches launch
     * activities directly and report through callback.
     */
    public static void handleRawPush(Context context, JSONObject data, PushResultCallback callback) {
        handlePushData(false, context, null, null, data, null, callback);
    }

    /**
     * Validates the payload, runs the skip check, then dispatches on "action". isBackground
     * chooses between posting a notification and starting an activity, and it also decides whether
     * title and content are required.
     */
    private static void handlePushData(boolean isBackground, Context context, String title, String content, JSONObject data, XGPushTextMessage pushTextMessage, PushResultCallback callback) {
        LogUtil.logAtLevel(TAG, "handlePushData:" + isBackground + ", title:" + title + ", content:" + content + ", json:" + data + ", pushTextMessage:" + pushTextMessage, 'd');

        // Captured before any work so startIntentActivity can measure the whole handling time
        // against its 5-second limit.
        long messageReceiveTime = System.currentTimeMillis();
        if (context == null || data == null) {
            TLog.e(TAG, "data is null return");
            if (callback != null)
                callback.onResult(true);
            return;
        }

        //是否接收推送校验
        if (isBackground && (TextUtils.isEmpty(title) || TextUtils.isEmpty(content))) {
            TLog.e(TAG, "data is not right");
            if (callback != null)
                callback.onResult(true);
            return;
        }


        try {
            //检查是否需要推送
            int gameId = data.optInt("gameId", -1);
            if (MessageDispatcher.shouldSkipPush(gameId)) {
                TLog.e(TAG, "no need push " + gameId);
                if (callback != null)
                    callback.onResult(true);
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // "notify" must be exactly 1 for the activity and zone branches to show anything; the
            // friend branch re-reads the same field.
            boolean isNotificationOn = data.optInt("notify") == 1;
            String action = data.optString("action", "");
            int gameId = data.optInt("gameId", -1);
            // The notification channel id from the payload is only forwarded by the
            // sysNotification branch, into handleNetResult.
            String channelId = data.optString("nChanId");
            Intent startIntent;
            if (action.equals("actNotification")) {

                //活动类消息
                if (!isNotificationOn) {
                    TLog.e(TAG, "no need push isNotificationOn");
                    if (callback != null)
                        callback.onResult(true);
                    return;
                }

                StatsReporter.reportEvent21200(gameId);

                // "param" is an intent URI string; only its "alarm_main_url" extra is kept and
                // rewrapped into a PageRouter intent, whose URI then replaces param. An
                // unparseable URI drops the message with onResult(true).
                String param = data.optString("param", "");
                try {
                    Intent intent = Intent.parseUri(param, Intent.URI_INTENT_SCHEME);
                    String alarmUrl = intent.getStringExtra("alarm_main_url");

                    Intent alarmIntent = PageRouter.createIntent(context);
                    alarmIntent.putExtra("open_url", alarmUrl);
                    alarmIntent.putExtra("game_ID", gameId);

                    alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    param = alarmIntent.toUri(Intent.URI_INTENT_SCHEME);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onResult(true);
                    return;
                }


                // The activity receives the rebuilt URI as a string extra along with an action tag
                // and the game id; the original text message is attached when present.
                Intent intent = new Intent(context, PendingIntentHandleActivity.class);

                intent.putExtra("key_pendingintent_service_action", "ACTION_ALARMWEBVIEW");
                intent.putExtra("key_pendingintent_service_intent", param);
                intent.putExtra("gameId", gameId);

                if (pushTextMessage != null) {
                    intent.putExtra("key_pendingintent_activity_message", pushTextMessage);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (isBackground) {
                    // A per-day counter is kept under a key built from year, zero-based month and
                    // day in GMT+8. The first background activity push of a day gets a
                    // notification; from the second on the count is at least 2, so only a red-dot
                    // flag for that game is stored and UPDATE_GRIDVIEW_ACTION is broadcast.
                    Time time = new Time("GMT+8");
                    time.setToNow();

                    String k = time.year + "." + time.month + "." + time.monthDay;
                    String key = "alarm_activity_count_" + k;

                    int count = ConfigStore.getInstance().getInt(key);
                    ++count;
                    // The synchronous put keeps the increment visible to the next push of the same
                    // day.
                    ConfigStore.getInstance().putIntSync(key, count);

                    if (count >= 2) {
                        ConfigStore.getInstance().putBooleanSync("" + "need_show_redpoint_" + gameId, true);
                        context.sendBroadcast(new Intent("UPDATE_GRIDVIEW_ACTION"));
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        return;
                    }

                    String curPersonUin = AccountManager.getCurrentUin();
                    boolean receiveMessagePush = ConfigStore.getInstance().getBooleanOrDefault("global_message_notification_sound" + curPersonUin, true);
                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);

                    NotificationCompat.Builder builder = createNotificationBuilder(context)
                        .setSmallIcon(R.drawable.top_bar)
                        .setLargeIcon(icon)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setAutoCancel(true);
                    if (receiveMessagePush) {
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    }

                    // As in handleNetResult, the millisecond-based id doubles as the request code
                    // so earlier activity notifications keep their own intents.
                    int notificationId = (int) System.currentTimeMillis();
                    builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    NotificationManager mNm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNm.notify(notificationId, builder.build());

                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else {

                    // Foreground activity pushes skip the daily counter entirely and launch
                    // immediately.
                    TLog.d(TAG, "=====================Handle 时长" + (System.currentTimeMillis() - messageReceiveTime) + "ms");
                    startIntentActivity(context, intent, messageReceiveTime, callback);
                }
            } else if (action.equals("areaOperate")) {
                //分区维护类消息
                if (!isNotificationOn) {
                    TLog.e(TAG, "no need push isNotificationOn");
                    if (callback != null)
                        callback.onResult(true);
                    return;
                }

                StatsReporter.reportEvent21200(gameId);
                try {
                    String param = data.getString("param");
                    JSONObject json = new JSONObject(param);

                    // operateTime and delay arrive in seconds and are converted to milliseconds.
                    // The zone screen is offered only while the current time lies inside
                    // [operateTime, operateTime + delay]; for example operateTime 1000 and delay
                    // 600 open the window from 1,000,000 to 1,600,000 ms. Outside it nothing is
                    // posted or launched.
                    long operateTime = JsonUtils.getLong(json, "operateTime") * 1000;
                    // The zone screen uses the game id inside param, while the wrapper intent
                    // carries the outer payload's gameId.
                    int mainGameId = json.getInt("gameId");
                    long delay = JsonUtils.getLong(json, "delay") * 1000;

                    long curTimeMillis = System.currentTimeMillis();
                    if (curTimeMillis >= operateTime && curTimeMillis <= operateTime + delay) {
                        Intent zoneStateIntent = new Intent(context, ZoneStateActivity.class);
                        zoneStateIntent.putExtra("key_pendingintent_activity_gameid", mainGameId);
                        zoneStateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Intent intent = new Intent(context, PendingIntentHandleActivity.class);

                        intent.putExtra("key_pendingintent_service_action", "ACTION_ZONE");
                        intent.putExtra("key_pendingintent_service_intent", zoneStateIntent.toUri(Intent.URI_INTENT_SCHEME));

                        intent.putExtra("gameId", gameId);

                        if (pushTextMessage != null) {
                            intent.putExtra("key_pendingintent_activity_message", pushTextMessage);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (isBackground) {
                            String curPersonUin = AccountManager.getCurrentUin();
                            boolean receiveMessagePush = ConfigStore.getInstance().getBooleanOrDefault("global_message_notification_sound" + curPersonUin, true);
                            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);

                            NotificationCompat.Builder builder = createNotificationBuilder(context)
                                .setSmallIcon(R.drawable.top_bar)
                                .setLargeIcon(icon)
                                .setTicker(title)
                                .setContentTitle(title)
                                .setContentText(content)
                                .setWhen(System.currentTimeMillis())
                                .setDefaults(Notification.DEFAULT_VIBRATE)
                                .setAutoCancel(true);
                            if (receiveMessagePush) {
                                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                            }
                            int notificationId = (int) System.currentTimeMillis();
                            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                            NotificationManager mNm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNm.notify(notificationId, builder.build());
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        } else {
                            TLog.d(TAG, "=====================Handle 时长" + (System.currentTimeMillis() - messageReceiveTime) + "ms");
                            startIntentActivity(context, intent, messageReceiveTime, callback);
                        }
                    } else if (callback != null) {
                        callback.onResult(true);
                    }
                } catch (Exception e) {
                    // Missing operateTime, gameId or param, or malformed JSON, ends the message
                    // with onResult(true).
                    TLog.e(TAG, "error " + e.getMessage());
                    if (callback != null)
                        callback.onResult(true);
                    e.printStackTrace();
                }
            } else if (action.equals("friendNotify")) {
                //好友上线提醒
                int notify = data.optInt("notify");
                if (notify != 1) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    return;
                }

                // "param" must be a non-empty array of entries, each with a fromRoleId, a server
                // "time" in seconds and a display "message".
                JSONArray array = data.optJSONArray("param");
                if (array == null || array.length() == 0) {
                    if (callback != null)
                        callback.onResult(true);
                    return;
                }

                StatsReporter.reportModEvent(21207, 13, gameId);

                // The loop runs on the thread pool because each entry blocks on a latch until its
                // role info request returns.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Long> roles = new ArrayList<>();
                        final AtomicBoolean reported = new AtomicBoolean(false);
                        for (int i = 0; i < array.length(); ++i) {
                            JSONObject object = array.optJSONObject(i);
                            long fromRoleId = JsonUtils.getLong(object, "fromRoleId");
                            // Repeated fromRoleId values in one payload are processed only once.
                            if (roles.contains(fromRoleId)) {
                                continue;
                            }

                            roles.add(fromRoleId);


                            //检测好友在线状态频率
                            long curTime = ServerTimeUtils.currentServerTimeMillis();
                            long roleOnlineNotifyTime = ConfigStore.getInstance().getLong(
                                "KEY_FRIEND_GAME_ONLINE_NOTIFY_TIME_" + fromRoleId);// 角色上线通知的时间戳
                            // The stored timestamp is the last time this role was announced, and
                            // it defaults to 0 when absent, which makes the gap large enough to
                            // pass.
                            long timeDiff = curTime - roleOnlineNotifyTime;

                            long msgTime = JsonUtils.getLong(object, "time");
                            Contact contact = null;
                            try {
                                contact = ContactManager.getInstance().getContact(fromRoleId);
                            } catch (NullPointerException e) {
                                continue;
                            }

                            // An entry is skipped when it is more than 30 minutes old (message
                            // time in seconds against server time divided by 1000), when the same
                            // role was announced less than 5 minutes ago, or when no contact
                            // exists. Example: server time 10,000,000 ms and message time 8,000 s
                            // give 2,000 s, above 1,800, so it is skipped.
                            if (curTime / 1000 - msgTime > 30 * 60 || timeDiff < 5 * 60 * 1000 || contact == null)
                                continue;

                            // A friendship record is needed so the chat can be opened from the
                            // local role it belongs to; the first record is used.
                            List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(fromRoleId);
                            if (ships == null || ships.size() == 0)
                                continue;

                            // One request is in flight at a time: the worker waits here until
                            // onNetEnd counts down, so the contact read in the callback reflects
                            // the refreshed role info.
                            final CountDownLatch latch = new CountDownLatch(1);
                            BaseNetScene scene = new RoleInfoScene(fromRoleId);
                            scene.setCallback(new SceneResultListener() {
                                @Override
                                public void onNetEnd(int result, int errorCode, String errorMsg, JSONObject data, Object extra) {
                                    Contact cur;
                                    boolean first;
                                    try {
                                        cur = ContactManager.getInstance().getContact(fromRoleId);
                                        first = (cur == null || cur.f_onlineStatus == 3 || cur.f_onlineStatus == 4) && reported.compareAndSet(false, true);
                                    } finally {
                                        latch.countDown();
                                    }
                                    if (cur == null) {
                                        if (callback != null && first) {
                                            callback.onResult(true);
                                        }
                                        return;
                                    }

                                    // Only online status 3 or 4 announces the friend; storing
                                    // curTime here starts the 5-minute throttle for this role.
                                    if (cur.f_onlineStatus == 3 || cur.f_onlineStatus == 4) {
                                        ConfigStore.getInstance().putLongSync("KEY_FRIEND_GAME_ONLINE_NOTIFY_TIME_" + fromRoleId, curTime);
                                        RoleFriendShip ship = ships.get(0);


                                        Intent intent = new Intent(context, PrivateChatTransitActivity.class);
                                        intent.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES");
                                        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", fromRoleId);
                                        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", ship.f_belongToRoleId);
                                        intent.putExtra("forced", true);
                                        intent.putExtra("friendNotify", "friendNotify");

                                        // A tap goes through a NotificationReceiver broadcast that
                                        // carries the chat intent as a URI string under VALUE_KEY,
                                        // instead of starting the chat activity directly.
                                        Intent shortcutIntent = new Intent(context, NotificationReceiver.class);
                                        shortcutIntent.putExtra("ACTION_KEY", "ACTION_OPENCHAT");
                                        shortcutIntent.putExtra("VALUE_KEY", intent.toUri(Intent.URI_INTENT_SCHEME));

                                        if (pushTextMessage != null) {
                                            shortcutIntent.putExtra("key_pendingintent_activity_message", pushTextMessage);
                                        }
                                        if (isBackground) {
                                            String message = object.optString("message");
                                            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);

                                            NotificationCompat.Builder builder = createNotificationBuilder(context)
                                                .setSmallIcon(R.drawable.top_bar)
                                                .setContentTitle("好友上线提醒")
                                                .setTicker(message)
                                                .setLargeIcon(icon)
                                                .setAutoCancel(true);

                                            // The role id serves both as request code and as
                                            // notification id, so a newer announcement for the
                                            // same friend replaces the older one instead of
                                            // stacking.
                                            PendingIntent pIntent = PendingIntent.getBroadcast(context, (int) cur.f_roleId, shortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                            builder.setContentText(message);
                                            builder.setContentIntent(pIntent);


                                            String curPersonUin = AccountManager.getCurrentUin();
                                            boolean receiveMessagePush = ConfigStore.getInstance().getBooleanOrDefault("global_message_notification_sound" + curPersonUin, true);
                                            if (receiveMessagePush) {
                                                // Unlike the other branches, this one enables sound
                                                // and lights rather than sound and vibrate, and with
                                                // the preference off no defaults are set at all.
                                                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                                            }

                                            NotificationManager mNm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                            mNm.notify((int) fromRoleId, builder.build());


                                            if (callback != null && first) {
                                                callback.onResult(false);
                                            }
                                        } else {
                                            // In the foreground the broadcast is sent at once, and
                                            // the branch reports onResult(true) even though the
                                            // chat may open.
                                            context.sendBroadcast(shortcutIntent);
                                            if (callback != null && first)
                                                callback.onResult(true);
                                        }
                                    }
                                }
                            });
                            EventDispatcher.getInstance().sendWithPriority(scene);
                            try {
                                latch.await();
                            } catch (InterruptedException e) {
                                TLog.e(TAG, "error " + e.getMessage());

                                e.printStackTrace();
                            }
                        }
                        if (callback != null && reported.compareAndSet(false, true)) {
                            callback.onResult(true);
                        }
                    }
                });
            } else if (action.equals("sysNotification")) {
                //系统消息
                if (!checkRoleFilter(data, gameId, false)) {
                    if (callback != null)
                        callback.onResult(true);
                    return;
                }

                JSONObject param = new JSONObject(data.getString("param"));
                // The "id" field of param selects the system notification type: 1000 triggers an
                // update check, 1001 uploads client logs, and any other value is fetched from the
                // server.
                final int notificationType = param.optInt("id");

                //更新提示
                if (notificationType == 1000) {
                    UpdateManager.checkUpdate();
                    if (callback != null)
                        callback.onResult(true);
                    return;
                } else if (notificationType == 1001) {
                    //上传客户端日志
                    final Context appContext = context.getApplicationContext();
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Role role = AccountMgr.getInstance().getCurrentRole();
                            // The archive name joins the user id, the current role's uin and the
                            // current millis under the root directory, so repeated uploads do not
                            // overwrite each other.
                            String logZipPath = DirManager.rootDir
                                + File.separator
                                + AccountManager.getUserId() + "_"
                                + role.f_uin + "_"
                                + System.currentTimeMillis() + ".zip";
                            String uploadUrl = GlobalConfig.getEnvironmentName() + "/report/uploadclientlog";
                            LogUploader.uploadLogs(appContext, DirManager.getLogDir(), DirManager.rootDir, logZipPath, uploadUrl, true);
                        }
                    });
                    if (callback != null)
                        callback.onResult(true);
                    return;
                }

                final int finalGameId = gameId;
                // The object array travels with the scene and comes back as extra in onNetEnd,
                // which is how handleNetResult learns the type, game id and original message.
                BaseNetScene scene = new PushMessageRequest(notificationType, gameId);
                scene.setObject(pushTextMessage != null ? new Object[]{notificationType, finalGameId, pushTextMessage} :
                    new Object[]{notificationType, finalGameId});
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int result, int errorCode, String errorMsg, JSONObject data, Object extra) {
                        handleNetResult(
                            context,
                            isBackground,
                            messageReceiveTime,
                            content,
                            title,
                            result,
                            errorCode,
                            errorMsg,
                            channelId,
                            data,
                            extra,
                            callback);
                    }
                });

                EventDispatcher.getInstance().sendWithPriority(scene);
                // The callback is deferred to handleNetResult, so nothing is reported here.
                return;
            } else if (action.equals("x5push")) {
                // The handler receives only the action tag; the fixed "nothing" string fills the
                // intent extra slot.
                startIntent = new Intent(context, PendingIntentHandleActivity.class);

                startIntent.putExtra("key_pendingintent_service_action", "ACTION_XUANWUPUSH");
                startIntent.putExtra("key_pendingintent_service_intent", "nothing");
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isBackground) {
                    String curPersonUin = AccountManager.getCurrentUin();
                    boolean receiveMessagePush = ConfigStore.getInstance().getBooleanOrDefault("global_message_notification_sound" + curPersonUin, true);
                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);

                    NotificationCompat.Builder builder = createNotificationBuilder(context)
                        .setSmallIcon(R.drawable.top_bar)
                        .setLargeIcon(icon)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setAutoCancel(true);
                    if (receiveMessagePush) {
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    }

                    int notificationId = (int) System.currentTimeMillis();
                    builder.setContentIntent(PendingIntent.getActivity(context, notificationId, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    NotificationManager mNm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNm.notify(notificationId, builder.build());
                    if (callback != null)
                        callback.onResult(false);
                } else {
                    TLog.d(TAG, "=====================Handle 时长" + (System.currentTimeMillis() - messageReceiveTime) + "ms");
                    startIntentActivity(context, startIntent, messageReceiveTime, callback);
                }
            } else if (action.equals("offMessage")) {//官方的离线推送
                // Official offline messages use the array form of the role filter, and the payload
                // itself is fed to the scene's onNetEnd as if it were a server response, so no
                // request is sent. The callback always gets true.
                if (checkRoleFilter(data, gameId, true)) {
                    OfficialMessageScene scene = new OfficialMessageScene();
                    scene.onNetEnd(0, 0, null, data);
                }
                if (callback != null)
                    callback.onResult(true);
                return;
            } else if (action.equals("customOffMessage")) {//自定义的离线推送
                // Custom offline messages need param as an object that supplies the message id;
                // the scene then fetches that message by id, game and notify flag. The callback
                // always gets true.
                JSONObject param = data.optJSONObject("param");
                if (param == null) {
                    if (callback != null)
                        callback.onResult(true);
                    return;
                }

                if (checkRoleFilter(data, gameId, false)) {
                    int notify = data.optInt("notify", 0);
                    long msgid = JsonUtils.getLong(param, "id");
                    CustomOfflineMessageScene scene = new CustomOfflineMessageScene(msgid, gameId, notify);
                    EventDispatcher.getInstance().sendWithPriority(scene);
                }
                if (callback != null)
                    callback.onResult(true);
                return;
            }
        } catch (Exception e) {
            // Failures outside the inner handlers, such as a missing sysNotification param, end
            // with onResult(true).
            TLog.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(true);
            }
        }

    }

    /**
     * Triggers a refresh of game download info only when the message's param sets
     * isGameDownloadMsg to 1; isLinkMessage selects reading param from the first link entry
     * instead of from the top-level "param" field.
     */
    public static void handleGameDownloadMsg(JSONObject data, boolean isLinkMessage) {
        if (data != null) {
            JSONObject param;
            if (isLinkMessage) {
                param = getLinkParam(data);
            } else {
                param = parseParam(data, false);
            }

            if (param != null) {
                int isGameDownloadMsg = param.optInt("isGameDownloadMsg", 0);
                if (isGameDownloadMsg == 1) {
                    GameDownloadManager.getInstance().refreshGameDownloadInfo(false);
                }
            }
        }
    }

    /**
     * Foreground launches share a 5000 ms budget counted from receipt: a message received at T and
     * reaching here at T+6000 is dropped with onResult(true). A null context or intent also yields
     * true, and a launch yields false.
     */
    private static void startIntentActivity(Context context, Intent handleIntent, long messageReceiveTime, PushResultCallback callback) {
        //超过5秒则直接返回
        if (System.currentTimeMillis() - messageReceiveTime > 5000) {
            TLog.e(TAG, "超时 返回---->>>>");
            if (callback != null)
                callback.onResult(true);
        } else {
            if (context == null || handleIntent == null) {
                TLog.e(TAG, "返回------>>> context:" + context + " handleIntent:" + handleIntent);
                if (callback != null)
                    callback.onResult(true);
            } else {
                TLog.d(TAG, "startSwitchActivity------>>>>>>");
                // The flag is added again because context may not be an activity, and starting an
                // activity from such a context needs a new task.
                handleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(handleIntent);
                if (callback != null)
                    callback.onResult(false);
            }
        }
    }
}
