/*
 * Reports that a Midas payment was launched, for which game and role.
 */
package com.tencent.gamehelper.biz.pay;

import android.text.format.DateFormat;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.stat.GameStat;

import java.util.Properties;

public class PayStatReporter {

    /**
     * Builds the game's common stat properties, stamps the current time in GameStat.TIME_FORMAT,
     * adds the signed-in user id and the role id as text, and sends them as the "payStart" event.
     */
    public static void reportPayStart(int gameId, long roleId) {
        Properties reportData = GameStat.getCommonProperties(String.valueOf(gameId));
        reportData.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        reportData.put("userId", AccountManager.getUserId());
        reportData.put("roleId", String.valueOf(roleId));
        GameStat.sendEventWithDefaultContext("payStart", reportData);
    }
}
