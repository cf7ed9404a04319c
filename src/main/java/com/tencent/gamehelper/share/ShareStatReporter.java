/*
 * Sends a share-start statistics event. The event is built from GameStat common properties, with
 * the formatted current time and the account's user id and token added.
 */
package com.tencent.gamehelper.share;

import android.text.format.DateFormat;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.stat.GameStat;

import java.util.Properties;

public class ShareStatReporter {

    public static void reportShareStart() {
        Properties reportData = GameStat.getCommonProperties("504");
        // The time is read from the wall clock at the moment of the call and formatted with
        // GameStat.TIME_FORMAT.
        reportData.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        reportData.put("userId", AccountManager.getUserId());
        reportData.put("token", AccountManager.getToken());
        GameStat.sendEventWithDefaultContext("21706", reportData);
    }

}
