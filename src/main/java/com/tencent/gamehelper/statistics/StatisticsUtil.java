/*
 * Reports a plain event of a module for the current game.
 */
package com.tencent.gamehelper.statistics;

import com.tencent.gamehelper.game.GameRegistry;

public class StatisticsUtil {

    public static void report(int modId, int eventId) {
        StatsReporter.reportModEvent(eventId, modId, GameRegistry.getCurrentGameId());
    }
}
