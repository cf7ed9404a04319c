/*
 * Keeps the push registration of this device: the token the push channel (TPNS or a vendor
 * channel) handed out and the app info it was registered with, and hands a push that a vendor
 * notification opened (its custom content in the opening intent) to MessageReceiver.
 */
package com.tencent.gamehelper.xgpassthrough;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.receiver.MessageReceiver;

import org.json.JSONObject;

public class PushTokenStore {
    private static final String TAG = "PushTokenStore";
    private static final String KEY_TOKEN = "push_token";
    private static final String KEY_APP_INFO = "push_app_info";
    private static final String KEY_CHANNEL = "push_channel";
    /** Extra (or query parameter of the intent's uri) holding the push's custom content JSON. */
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    private static volatile PushTokenStore sInstance;

    public static PushTokenStore getInstance() {
        if (sInstance == null) {
            synchronized (PushTokenStore.class) {
                if (sInstance == null) {
                    sInstance = new PushTokenStore();
                }
            }
        }
        return sInstance;
    }

    public void register(Context context, String appInfo) {
        MmkvPrefs.getDefault().putStringSync(KEY_APP_INFO, appInfo);
    }

    public void start(Context context, String channel) {
        MmkvPrefs.getDefault().putStringSync(KEY_CHANNEL, channel);
    }

    public void saveToken(String token) {
        if (TextUtils.isEmpty(token))
            return;
        TLog.i(TAG, "push token saved");
        MmkvPrefs.getDefault().putStringSync(KEY_TOKEN, token);
    }

    /**
     * Reads the push carried by the intent that a notification click opened and lets
     * MessageReceiver open its target; the callback hears when that is done.
     */
    public <T extends Activity & PushResultCallback> void preHandleIntent(T activity, Intent intent) {
        String content = intent == null ? null : intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (TextUtils.isEmpty(content) && intent != null) {
            Uri data = intent.getData();
            if (data != null && data.isHierarchical())
                content = data.getQueryParameter(EXTRA_CUSTOM_CONTENT);
        }
        JSONObject json = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                json = new JSONObject(content);
            } catch (Exception e) {
                TLog.e(TAG, "bad push content: " + e.getMessage());
            }
        }
        if (json == null) {
            activity.onResult(true);
            return;
        }
        MessageReceiver.handleRawPush(activity, json, activity);
    }
}
