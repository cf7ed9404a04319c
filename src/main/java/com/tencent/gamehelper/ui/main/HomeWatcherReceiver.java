/*
 * Handles the system broadcast that closes system dialogs, whose "reason" extra says what caused
 * it, such as a home key press or opening recent apps. Every such broadcast resets
 * MainApplication.appStartTime to 0, whatever the reason. The reason branches only write to the
 * log.
 */
package com.tencent.gamehelper.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.gamehelper.MainApplication;

/**
 * 用于监听HOME键按下事件
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private final String tag = "HomeWatcherReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获得广播action，用于判断是哪个系统广播
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            Log.i(tag, "reason: " + reason);
            Log.i(tag, "onReceive: action: " + action + " reason: " + reason);
            MainApplication.appStartTime = 0;
            // 点击按下HOME键时
            if ("homekey".equals(reason)) {
                Log.i(tag, "homekey");
            } else if ("recentapps".equals(reason)) {
                Log.i(tag, "long press home key or activity switch");
            } else if ("lock".equals(reason)) {
                Log.i(tag, "lock");
            } else if ("assist".equals(reason)) {
                Log.i(tag, "assist");
            }
        }
    }
}
