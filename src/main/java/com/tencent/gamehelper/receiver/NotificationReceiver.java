/*
 * Handles taps on the app's notifications. An attached XG push message is first reported to
 * XGPushManager as clicked. For the ACTION_OPENCHAT action with a logged-in account, the intent
 * URI in VALUE_KEY is launched directly when the app process is running. Otherwise the URI is
 * saved in ConfigStore and WelcomeActivity is started in a fresh task.
 */
package com.tencent.gamehelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.utils.AppDuration;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            //信鸽推送，点击通知
            Parcelable obj = intent.getParcelableExtra("key_pendingintent_activity_message");
            if(obj instanceof XGPushTextMessage){
                XGPushManager.onMessageClicked(context, (XGPushTextMessage) obj);
            }
            String actionKey = intent.getStringExtra("ACTION_KEY");
            if (TextUtils.equals(actionKey, "ACTION_OPENCHAT")){
                // When no account is logged in, the chat action is dropped.
                if (!AppDuration.isAccountEmpty()){
                    String value = intent.getStringExtra("VALUE_KEY");
                    boolean appRunning = ProcessUtil.isAppRunning(context);
                    if (appRunning){
                        // parseUri throws on a malformed string; the outer catch prints the error
                        // and nothing starts. FLAG_ACTIVITY_NEW_TASK is required because a
                        // receiver's context is not an activity.
                        Intent parsedIntent = Intent.parseUri(value, Intent.URI_INTENT_SCHEME);
                        parsedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Restrict the parsed intent to browsable targets
                        parsedIntent.addCategory("android.intent.category.BROWSABLE");
                        // Clearing the component and selector leaves resolution to intent filters
                        // that match the added BROWSABLE category.
                        parsedIntent.setComponent(null);
                        parsedIntent.setSelector(null);
                        context.startActivity(parsedIntent);
                    }else {
                        // Written synchronously, so the value is stored before WelcomeActivity is
                        // launched.
                        ConfigStore.getInstance().putStringSync("alarmwebview_intent", value);
                        Intent appIntent = new Intent(context, WelcomeActivity.class);
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // CLEAR_TASK combined with NEW_TASK starts WelcomeActivity as the root of
                        // a new task.
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(appIntent);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
