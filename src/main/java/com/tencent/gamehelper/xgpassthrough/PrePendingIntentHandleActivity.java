/*
 * A preprocessing screen opened by a push click. onCreate passes itself and the intent to
 * PushTokenStore.preHandleIntent, and onPreFinish ends the screen, starting WelcomeActivity first
 * when asked. A 5-second timer calls onPreFinish(true) as a fallback, and onDestroy cancels any
 * pending timer work.
 */
package com.tencent.gamehelper.xgpassthrough;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.gamehelper.StyleRes;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.utils.BundleUtils;

/**
 * 推送点击后唤起的预处理页面，超时后自动结束
 */
public class PrePendingIntentHandleActivity extends Activity implements PushResultCallback {

    private Handler timeoutHandler;

    @Override
    public void onPreFinish(boolean needLaunchWelcome) {
        TLog.d("PendingIntentHandle", "start-------------->>>>>>>pre page finish");
        // WelcomeActivity is started only when requested and when
        // ProcessUtil.isTopActivityLauncher returns false.
        if (needLaunchWelcome && !ProcessUtil.isTopActivityLauncher(PrePendingIntentHandleActivity.this)) {
            Intent welcomeIntent = new Intent(PrePendingIntentHandleActivity.this, WelcomeActivity.class);
            welcomeIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(welcomeIntent);
            overridePendingTransition(0, 0);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Every finish path, including the timeout and onPreFinish, suppresses the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme is applied before super.onCreate so the translucent theme takes effect for this
        // window.
        final boolean isLaunchActivity = ProcessUtil.isTopActivityLauncher(this);
        if (isLaunchActivity) {
            setTheme(StyleRes.Translucent_NoTitleBar);
        }
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        Intent originalIntent = getIntent();
        // With no intent, the screen ends at once through the Welcome path, and no timer is set.
        if (originalIntent == null) {
            onPreFinish(true);
            return;
        } else {
            PushTokenStore.getInstance().preHandleIntent(this, getIntent());
        }
        TLog.e("PendingIntentHandle", "=====================Pre use time " + (System.currentTimeMillis() - startTime) + "ms + intent:" + BundleUtils.intentToMap(originalIntent));
        // 超时兜底结束预处理页面
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        TLog.e("PendingIntentHandle", "超时 finish pre");
                        onPreFinish(true);
                    }
                },
                5000L
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLog.d("PendingIntentHandle", "pre page has destroy");
        // Removing every callback keeps the timeout from calling onPreFinish after the activity is
        // destroyed.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            TLog.e("PendingIntentHandle", "remove handler finish");
        }
    }
}
