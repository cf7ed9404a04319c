/*
 * Routes push message actions to private chats, official-account chats or URIs. dispatchMessage
 * splits a pipe-separated action. userMessage and chatMessage carry sender and receiver ids.
 * offMessage carries a game id, an official account id and optional JSON holding a uri.
 * dispatchOfflineMessage first takes the action from the operation field of a JSON payload. Each
 * open method checks ProcessUtil.isPushHandlerOnTop: when it is true, the ids or URI are stored in
 * ConfigStore and WelcomeActivity is launched on a cleared task; otherwise the target is opened
 * directly.
 */
package com.tencent.gamehelper.xgpassthrough;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.router.UrlRouter2;
import com.tencent.gamehelper.transfer.SchemeHandler;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageRouter {
    /**
     * NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK makes WelcomeActivity
     * the only activity in that task.
     */
    private static void launchWelcome(Context context) {
        Intent welcomeIntent = new Intent(context, WelcomeActivity.class);
        welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(welcomeIntent);
    }

    public static void dispatchMessage(Context context, String action, String uri) {
        TLog.d("MessageReceiver", "parseIM:" + action + ", uri:" + uri);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        try {
            // The pipe is escaped because split takes a regex. For example, "chatMessage|123|456"
            // gives from 123 and to 456. An action of just "|" gives an empty array.
            String[] parselist = action.split("\\|");
            if (parselist == null || parselist.length <= 0) {
                return;
            }
            String operation = parselist[0];
            if (operation.equalsIgnoreCase("userMessage") || operation.equalsIgnoreCase("chatMessage")) {
                long fromUserId = -1L;
                // A missing or unparseable id stays -1. A chat opens only when the sender id is
                // valid; the receiver id may still be -1.
                if (parselist.length > 1) {
                    fromUserId = parseLongOr(parselist[1], -1);
                }
                long toUserId = -1L;
                if (parselist.length > 2) {
                    toUserId = parseLongOr(parselist[2], -1);
                }
                TLog.d("MessageReceiver", "fromUserId:" + fromUserId + ",toUserId:" + toUserId);
                if (fromUserId != -1) {
                    openChat(context, fromUserId, toUserId);
                }
            } else if (operation.equalsIgnoreCase("offMessage")) {
                // 官频消息推送
                int gameId = -1;
                if (parselist.length > 1) {
                    // The long is cast to int, so values outside the int range are truncated.
                    gameId = (int) parseLongOr(parselist[1], -1);
                }
                int officialAccountId = -1;
                if (parselist.length > 2) {
                    officialAccountId = (int)parseLongOr(parselist[2], -1);
                }
                // 可能会有第四个参数引导跳转
                String jumpUri = uri;
                // The fourth field is read only when no uri was passed. For example,
                // offMessage|7|9|{"uri":"x"} gives jumpUri "x". If the JSON has no uri, optString
                // returns an empty string and the official chat is opened instead.
                if (TextUtils.isEmpty(uri) && parselist.length > 3) {
                    String infoJson = parselist[3];
                    if (!TextUtils.isEmpty(infoJson)) {
                        try {
                            JSONObject jsonObject = new JSONObject(infoJson);
                            jumpUri = jsonObject.optString("uri");
                        } catch (Exception e) {
                            TLog.e("MessageReceiver", "parse infoJson error:" + e.getLocalizedMessage());
                        }
                    }
                }
                TLog.d("MessageReceiver", "gameId:" + gameId + ",accountId:" + officialAccountId + ",jumpUri:" + jumpUri);
                // Both ids are required. A non-empty jumpUri takes precedence over the official
                // chat.
                if (gameId != -1 && officialAccountId != -1) {
                    if (TextUtils.isEmpty(jumpUri)) {
                        openGame(context, gameId, officialAccountId);
                    } else {
                        openUri(context, jumpUri);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during routing is logged and swallowed.
            TLog.e("MessageReceiver", "Exception:" + e.getLocalizedMessage());
        }
    }

    public static void dispatchOfflineMessage(Context context, String offlineImJson, String uri) {
        // If no operation is found, null is passed on, and dispatchMessage returns on an empty
        // action.
        String operation = extractOperation(offlineImJson);
        dispatchMessage(context, operation, uri);
    }

    private static String extractOperation(String offlineImJson) {
        TLog.i("MessageReceiver", "parseOfflineImJson :" + offlineImJson);
        if (TextUtils.isEmpty(offlineImJson)) {
            return null;
        }
        try {
            JSONObject offlineJson = new JSONObject(offlineImJson);
            if (offlineJson.has("operation")) {
                return offlineJson.getString("operation");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The int default is widened to long. Input like "abc" throws inside the try, so the default
     * is returned.
     */
    private static long parseLongOr(String content, int defaultValue) {
        long result = defaultValue;
        try {
            if (content != null) {
                result = Long.valueOf(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void openUri(Context context, String uri) {
        // http and https URLs open through UrlRouter2 with every flag false; any other scheme goes
        // to UiRouter.
        if (ProcessUtil.isPushHandlerOnTop()) {
            ConfigStore.getInstance().putStringSync("LAUNCH_JUMP_URI", uri);
            launchWelcome(context);
        } else {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                // 是网页, 直接使用 web相关页面打开即可
                UrlRouter2.openUrl(context, uri, "", 0, false, false, false, false);
            } else {
                UiRouter.open(context, uri);
            }
        }
    }

    private static void openGame(Context context, int gameId, int officialAccountId) {
        if (ProcessUtil.isPushHandlerOnTop()) {
            // The ids are stored under the keys "gameID" and "accoutID", exactly as spelled.
            ConfigStore.getInstance().putIntSync("gameID", gameId);
            ConfigStore.getInstance().putIntSync("accoutID", officialAccountId);
            launchWelcome(context);
        } else {
            SchemeHandler.openOfficialChat(context, gameId, officialAccountId);
        }
    }

    private static void openChat(Context context, long fromUserId, long toUserId) {
        boolean isOfflineLauch = ProcessUtil.isPushHandlerOnTop();
        TLog.d("lauchAppTest", "isOfflineLauch:" + isOfflineLauch);
        if (isOfflineLauch) {
            // The user ids are stored as longs, so the full range of the parsed ids is kept.
            ConfigStore.getInstance().putLongSync("fromUserID", fromUserId);
            ConfigStore.getInstance().putLongSync("toUserID", toUserId);
            launchWelcome(context);
        } else {
            SchemeHandler.openPrivateChat(context, fromUserId, toUserId);
        }
    }

    /** A tapped push notification: its "ext" action is routed like a passed-through message. */
    public static void handleClick(Context context, String action, String uri) {
        dispatchMessage(context, action, uri);
    }
}
