/*
 * Receives Xiaomi push SDK callbacks and feeds them into the app's push handling. Notification
 * clicks that carry an ext extra go to PushMessageRouter. Pass-through messages are turned into a
 * JSON object and handled by MessageReceiver.handleTextPush. A successful register command stores
 * the registration id in PushTokenStore, and the other callbacks only log.
 */
package com.tencent.gamehelper.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.xgpassthrough.PushTokenStore;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaomiMessageReceiver";

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        TLog.d(TAG, "onCommandResult: " + message.toString());
    }

    // 接受通知栏消息
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        TLog.d(TAG, "onNotificationMessageArrived: " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        TLog.d(TAG, "onNotificationMessageClicked: " + message.toString());
        Map<String, String> extra = message.getExtra();
        // Only clicks whose extras contain ext are routed; uri is null when the map has no such
        // key.
        if (extra != null && extra.containsKey("ext")) {
            String ext = extra.get("ext");
            String uri = extra.get("uri");
            TLog.d(TAG, "onNotificationMessageClicked ext:" + ext + ", uri:" + uri);
            com.tencent.gamehelper.xgpassthrough.PushMessageRouter.dispatchOfflineMessage(context, ext, uri);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        TLog.d(TAG, "ReceivePassThroughMessage, " + "Content: " + message.getContent() + ", " +
                "Title:" + message.getTitle() + ", Description:" + message.getDescription());

        if (message.getExtra() != null) {
            try {
                String title = message.getTitle();
                // Each extra key becomes a JSON string field, which both the title fallback and
                // handleTextPush read.
                JSONObject jsonObject = new JSONObject(message.getExtra());//从extra获取json
                // The title falls back from the message title to the extras' title field, then to
                // the content. For example, an empty message title with an extras title of "X"
                // yields "X".
                if (TextUtils.isEmpty(title)) {
                    title = jsonObject.optString("title");
                }
                if (TextUtils.isEmpty(title)) {
                    title = message.getContent();
                }
                new MessageReceiver().handleTextPush(context, title, message.getContent(), jsonObject, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onReceivePassThroughMessage(context, message);
    }

    /**
     * 调用PushManager.registerPush后的回调函数
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        TLog.d(TAG, "onReceiveRegisterResult: " + message.getCommandArguments());
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Both arguments are read with bounds checks, so a missing or short argument list yields
        // null instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size()>0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size()>1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            // Only result code 0 stores the first argument as the token; it is null if the
            // argument list was empty.
            if (message.getResultCode() == 0L) {

                PushTokenStore.getInstance().saveToken(cmdArg1);
            }
        }
    }
}
