/*
 * Runnable that MainActivity posts to the UI thread after a successful GetUserInfo response. It
 * logs the current extended user info and posts ON_GET_NEW_USER_INFO without data.
 */
package com.tencent.gamehelper.ui.main;

import android.util.Log;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppContactManager;

/**
 * MainActivity 用户信息返回后分发事件。
 */
class UserInfoRefreshTask implements Runnable {

    private final MainActivity activity;

    UserInfoRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d("PRIVILEGE_INFO", "after updateUserInfo:" + AppContactManager.getInstance().getMySelfUserExtInfo());
        EventCenter.getInstance().postEventWithoutData(EventId.ON_GET_NEW_USER_INFO);
    }

}
