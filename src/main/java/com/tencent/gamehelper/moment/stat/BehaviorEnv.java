/*
 * Holds the single static BehaviorUserInfo that Behavior, BehaviorDao and BehaviorReportManager
 * read for user, game and Context. Until setUserInfo is called, every lookup here returns null.
 */
package com.tencent.gamehelper.moment.stat;

import android.content.Context;

public class BehaviorEnv {
    private static BehaviorUserInfo userInfo;

    public static BehaviorUserInfo getUserInfo() {
        return userInfo;
    }

    public static Context getContext(){
        if(userInfo != null){
            return userInfo.getContext();
        }
        return null;
    }

    public static void setUserInfo(BehaviorUserInfo userInfo) {
        BehaviorEnv.userInfo = userInfo;
    }
}
