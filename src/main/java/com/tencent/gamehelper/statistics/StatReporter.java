/*
 * Chat statistics of the nearby-battle chat, built like StatsReporter's events.
 */
package com.tencent.gamehelper.statistics;

import java.util.Properties;

public class StatReporter extends StatsReporter {

    public static void reportEnterGroupChat(int gameId, long groupId) {
        // Both reports start from createProperties("502") and report under module "502", with the
        // ids put as decimal strings, e.g. gameId 1 gives "1".
        Properties properties = createProperties("502");
        properties.put("gameId", gameId + "");
        properties.put("groupId", groupId + "");
        reportEventWithProps("502", "enterGroupChat", properties);
    }

    public static void reportEmojiClick(int gameId) {
        Properties properties = createProperties("502");
        properties.put("gameId", gameId + "");
        reportEventWithProps("502", "emojiClick", properties);
    }
}
