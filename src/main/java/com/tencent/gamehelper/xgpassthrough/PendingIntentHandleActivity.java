/*
 * A short-lived activity opened from push notifications: onCreate runs handleIntent on the launch
 * intent and then finishes at once. handleIntent reads a service action and an intent string from
 * the extras, reports the XG click, and branches on four actions. For the webview and zone actions
 * the string is an intent URI, which is either saved in ConfigStore behind a WelcomeActivity
 * launch or parsed and started directly, depending on ProcessUtil.isTopActivityLauncher. For the
 * notification-event action the string is JSON, handed to JumpRouter after switching game when
 * needed. The xuanwu action switches to game 10020, either live or through a stored ConfigStore
 * value.
 */
package com.tencent.gamehelper.xgpassthrough;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.receiver.MessageReceiver;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 通知Notification和消息Message透传消息预处理路由
 */
public class PendingIntentHandleActivity extends Activity {

    private void handleIntent(Intent originIntent) {
        String serviceAction = originIntent.getStringExtra("key_pendingintent_service_action");
        // 获取原生的通知Intent
        String intent = originIntent.getStringExtra("key_pendingintent_service_intent");
        TLog.i("MessageReceiver", "enter handleIntent action:" + serviceAction + ", intentStr:" + intent);
        // gameId and messageId default to 0 and are used only for stats reporting.
        int gameId = originIntent.getIntExtra("gameId", 0);
        int messageId = originIntent.getIntExtra("key_pendingintent_activity_messageid", 0);
        // Both the action and the intent string are required; without them nothing is reported or
        // launched.
        if (TextUtils.isEmpty(serviceAction) || TextUtils.isEmpty(intent)) {
            return;
        }

        String channelId = originIntent.getStringExtra("key_message_channel_id");
        if ("game_activity_channel_id".equals(channelId)) {
            GameStat.reportEvent("402", "91008");
        }

        // 推送方处理来源点击上报
        Parcelable parcelable = originIntent.getParcelableExtra("key_pendingintent_activity_message");
        // The click is reported to XG only when the extra really is an XGPushTextMessage.
        if (parcelable instanceof XGPushTextMessage) {
            XGPushManager.onMessageClicked(this, (XGPushTextMessage) parcelable);
        }

        // The package in the component is rewritten to the installed package, so
        // ";component=com.tencent.gamehelper/.X" becomes ";component=" + getPackageName() + "/.X".
        // Only the first occurrence is changed.
        if (intent.contains(";component=com.tencent.gamehelper/")) {
            intent = intent.replaceFirst(";component=com.tencent.gamehelper/", ";component=" + getPackageName() + "/");
        }
        if ("ACTION_ALARMWEBVIEW".equals(serviceAction)) {
            if (!ProcessUtil.isTopActivityLauncher(this)) {
                TLog.e("MessageReceiver", "APP IS NOT RUNNING1");
                startWelcomeActivity();
                // When isTopActivityLauncher returns false, WelcomeActivity is started and the URI
                // is kept under alarmwebview_intent. The other branch clears that key, so no
                // earlier value is left behind.
                ConfigStore.getInstance().putStringSync("alarmwebview_intent", intent);
            } else {
                TLog.e("MessageReceiver", "APP IS RUNNING1");
                ConfigStore.getInstance().putStringSync("alarmwebview_intent", "");
                try {
                    // Flag 1 parses the string as an intent-scheme URI. The BROWSABLE category is
                    // added and the component and selector are cleared, so the intent is resolved
                    // rather than sent to an explicit component. Parse or start failures are only
                    // printed.
                    Intent parsedIntent = Intent.parseUri(intent, 1);
                    parsedIntent.addCategory("android.intent.category.BROWSABLE");
                    parsedIntent.setComponent(null);
                    parsedIntent.setSelector(null);
                    startActivity(parsedIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The stat is reported on both branches, even if the launch failed.
            StatsReporter.reportEvent21202(gameId);
        } else if ("ACTION_ZONE".equals(serviceAction)) {
            if (!ProcessUtil.isTopActivityLauncher(this)) {
                TLog.e("MessageReceiver", "APP IS NOT RUNNING2");
                startWelcomeActivity();
                ConfigStore.getInstance().putStringSync("alarmwebview_intent", intent);
            } else {
                TLog.e("MessageReceiver", "APP IS RUNNING2");
                ConfigStore.getInstance().putStringSync("alarmwebview_intent", "");
                try {
                    Intent parsedIntent = Intent.parseUri(intent, 1);
                    parsedIntent.addCategory("android.intent.category.BROWSABLE");
                    parsedIntent.setComponent(null);
                    parsedIntent.setSelector(null);
                    startActivity(parsedIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StatsReporter.reportEvent21201(gameId);
        } else if ("ACTION_NOTIFICATION_EVENT".equals(serviceAction)) {
            // The click stat is reported before branching, so it is sent even when the JSON later
            // fails to parse.
            StatsReporter.reportEvent21209(messageId, gameId);
            if (!ProcessUtil.isTopActivityLauncher(this)) {
                TLog.e("MessageReceiver", "APP IS NOT RUNNING3");
                saveAndStartWelcome(intent);
            } else {
                TLog.e("MessageReceiver", "APP IS RUNNING3");
                ConfigStore.getInstance().putStringSync("handle_notification_event", "");
                try {
                    GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    // Here the intent string is JSON, not a URI. A JSONException is only logged
                    // and does not fall back to WelcomeActivity.
                    final JSONObject usefulData = new JSONObject(intent);
                    // A missing or non-positive gameId falls back to the current game. For
                    // example, JSON without gameId gives optInt 0 and then
                    // currentGameItem.f_gameId.
                    int gameId2 = usefulData.optInt("gameId");
                    if (gameId2 <= 0) {
                        if (currentGameItem != null) {
                            gameId2 = currentGameItem.f_gameId;
                        }
                    }
                    final GameItem gameItem = GameManager.getInstance().getGameItemById(gameId2);
                    // If the game is unknown or there is no current game, the method returns
                    // without jumping. onCreate still finishes the activity.
                    if (gameItem == null || currentGameItem == null) {
                        return;
                    }
                    // For a different game, a change-game broadcast is sent and the jump waits
                    // 1000 ms, using a HomePageFunction copy with subCh 5. For the same game, the
                    // raw JSON is used at once. In both cases a failed jump falls back to saving
                    // the JSON and starting WelcomeActivity.
                    if (gameId2 != currentGameItem.f_gameId) {
                        // 当app运行页面 不是message中的game时，切换游戏查询必要信息
                        TLog.e("MessageReceiver", "~~~~~~~~switch~~~~~~~~game gameId:" + gameId2 + " currentGameId：" + currentGameItem.f_gameId);
                        Intent changeGameIntent = new Intent("change_game_broadcast_action");
                        changeGameIntent.putExtra("key_change_current_game", gameItem.f_gameId);
                        sendBroadcast(changeGameIntent);
                        // intent is reassigned by the component rewrite, so it is not effectively
                        // final and the Runnable needs this copy.
                        final String savedIntent = intent;
                        MainThreadHandler.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HomePageFunction f = new HomePageFunction(usefulData);
                                f.subCh = 5;
                                TLog.e("MessageReceiver", "router jump---->>>>usefulData:" + String.valueOf(usefulData));
                                try {
                                    JumpRouter.jump(PendingIntentHandleActivity.this, f.getJson(), gameItem);
                                    MessageReceiver.handleGameDownloadMsg(usefulData, false);
                                } catch (Exception e) {
                                    TLog.e("MessageReceiver", "JsonRouter.jump with error", e);
                                    saveAndStartWelcome(savedIntent);
                                }
                            }
                        }, 1000);
                    } else {
                        TLog.i("MessageReceiver", "Use JsonRouter.jump when gameId not equals to currentGameItem.f_gameId, gameId:" + gameId2 + " currentGameId：" + currentGameItem.f_gameId);
                        try {
                            JumpRouter.jump(this, usefulData, gameItem);
                            MessageReceiver.handleGameDownloadMsg(usefulData, false);
                        } catch (Exception e) {
                            TLog.e("MessageReceiver", "JsonRouter.jump error", e);
                            saveAndStartWelcome(intent);
                        }
                    }
                } catch (JSONException e) {
                    TLog.e("MessageReceiver", "has error" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else if ("ACTION_XUANWUPUSH".equals(serviceAction)) {
            // Resolves the MainActivity component and scans up to 20 running tasks for one whose
            // base activity is that component.
            ComponentName componentName = new Intent(this, MainActivity.class).resolveActivity(getPackageManager());
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(20);
            boolean launched = false;
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.baseActivity.equals(componentName)) {
                    launched = true;
                }
            }

            // If MainActivity is running, game 10020 is switched by broadcast and MainActivity is
            // brought up. Otherwise WelcomeActivity may be started, and 10020 is stored under
            // HANDLE_GAME_CHANGE.
            if(launched) {
                Intent changeGameIntent = new Intent("change_game_broadcast_action");
                changeGameIntent.putExtra("key_change_current_game", 10020);
                sendBroadcast(changeGameIntent);

                TLog.d("LAUNCH_TEST", "launch main page" + getClass().getSimpleName());
                Intent launchIntent = new Intent(this, MainActivity.class);
                launchIntent.putExtra("from", "PendingIntentHandleActivity2");
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            } else{
                if (!ProcessUtil.isTopActivityLauncher(PendingIntentHandleActivity.this)) {
                    startWelcomeActivity();
                }
                ConfigStore.getInstance().putIntSync("HANDLE_GAME_CHANGE", 10020);
            }
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK replaces the whole task with a fresh WelcomeActivity.
     */
    private void startWelcomeActivity() {
        Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
        welcomeIntent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(welcomeIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * The event is stored before WelcomeActivity starts, so the value is already written when the
     * new task begins.
     */
    private void saveAndStartWelcome(String intent) {
        ConfigStore.getInstance().putStringSync("handle_notification_event", intent);
        startWelcomeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TLog.d("MessageReceiver", "PendingIntentHandleActivity onCreate");
        super.onCreate(savedInstanceState);
        // finish runs straight after handleIntent. A delayed jump posted by handleIntent still
        // runs on the main handler afterwards.
        handleIntent(getIntent());
        finish();
    }
}
