/*
 * Builds analytics events for detail views, comments and return codes and sends them through
 * GameStat. Each method starts from GameStat's common properties for a stat key and adds the
 * current game id and nickname. Most also add a formatted start time and their own fields, then
 * send the set under the event id through sendEventWithDefaultContext. reportEventWithGame goes
 * through GameStat's cache instead, and flushCachedEvent releases what it queued.
 */
package com.tencent.gamehelper.statistics;

import android.text.format.DateFormat;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.dep.InfoRouter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.stat.GameStat;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsReporter {

    public static void reportDetailEvent(String detailType, String detailContent, String eventId, String detailTitle) {
        // The detail event always uses the common properties keyed "7" rather than a
        // caller-supplied stat id.
        Properties data = getBaseProperties("7");
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the id is reported as 0, and it is stored as a decimal string.
        long gameId = gameInfo == null ? 0L : gameInfo.f_gameId;
        data.put("gameId", "" + gameId);
        data.put("nickname", getNickname());
        data.put("detailid", "" + detailType);
        // Properties rejects null values, so detailContent must be non-null here; detailType and
        // detailTitle are concatenated with an empty string first and cannot trigger that.
        data.put("content", detailContent);
        // Formats the current time in the device's local time zone using the GameStat.TIME_FORMAT
        // pattern.
        CharSequence timeStr = DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis());
        data.put("eventStartTime", timeStr);
        data.put("detailtitle", "" + detailTitle);
        GameStat.sendEventWithDefaultContext(eventId, data);
    }

    public static void reportReturnCodeEvent(int returnCode, String returnMsg, int eventId, int statId) {
        String statStr = "" + statId;
        Properties data = getBaseProperties(statStr);
        GameItem current = AccountMgr.getInstance().getCurrentGameInfo();
        long gameId = current == null ? 0L : current.f_gameId;
        data.put("gameId", "" + gameId);
        data.put("nickname", getNickname());
        // returnCode is stored as an Integer rather than a string, unlike gameId; returnMsg must
        // be non-null.
        data.put("returnCode", returnCode);
        data.put("returnMsg", returnMsg);
        CharSequence timeStr = DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis());
        data.put("eventStartTime", timeStr);
        GameStat.sendEventWithDefaultContext("" + eventId, data);
    }

    public static void reportDetailIdEvent(int eventId, int statId, long detailId, String detailTitle, String content) {
        String statStr = "" + statId;
        Properties data = getBaseProperties(statStr);
        GameItem current = AccountMgr.getInstance().getCurrentGameInfo();
        long gameId = current == null ? 0L : current.f_gameId;
        data.put("gameId", "" + gameId);
        data.put("nickname", getNickname());
        CharSequence timeStr = DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis());
        data.put("eventStartTime", timeStr);
        data.put("detailid", detailId);
        // Only the title is null-guarded here; content, like the other string fields, must be
        // non-null because Properties rejects null values.
        String title = detailTitle == null ? "" : detailTitle;
        data.put("detailtitle", title);
        data.put("content", content);
        GameStat.sendEventWithDefaultContext("" + eventId, data);
    }

    public static void reportCommentEvent(String targetId, String commentId, int eventId, int statId) {
        String statStr = "" + statId;
        Properties data = getBaseProperties(statStr);
        GameItem current = AccountMgr.getInstance().getCurrentGameInfo();
        long gameId = current == null ? 0L : current.f_gameId;
        data.put("gameId", "" + gameId);
        data.put("nickname", getNickname());
        // targetId and commentId are put as given, so both must be non-null.
        data.put("targetId", targetId);
        data.put("commentId", commentId);
        CharSequence timeStr = DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis());
        data.put("eventStartTime", timeStr);
        GameStat.sendEventWithDefaultContext("" + eventId, data);
    }

    public static void reportCommentReturnEvent(String targetId, String commentId, int returnCode, String returnMsg, int eventId, int statId) {
        String statStr = "" + statId;
        Properties data = getBaseProperties(statStr);
        GameItem current = AccountMgr.getInstance().getCurrentGameInfo();
        long gameId = current == null ? 0L : current.f_gameId;
        data.put("gameId", "" + gameId);
        data.put("nickname", getNickname());
        data.put("targetId", targetId);
        data.put("commentId", commentId);
        data.put("returnCode", returnCode);
        data.put("returnMsg", returnMsg);
        CharSequence timeStr = DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis());
        data.put("eventStartTime", timeStr);
        GameStat.sendEventWithDefaultContext("" + eventId, data);
    }

    private static Properties getBaseProperties(String eventId) {
        return GameStat.getCommonProperties(eventId);
    }

    /**
     * String concatenation turns a null nickname into the text "null" instead of letting the put
     * fail.
     */
    private static String getNickname() {
        return "" + AccountManager.getLoginAccountOrEmpty().getNickName();
    }

    public static void reportMomentEvent(String eventId, String params) {
        InfoRouter.reportInfoEvent(eventId, -1L, params);
    }

    /**
     * Example: reportEventWithGame(5, 9) starts from the common properties for "9" and adds game
     * and nickname. reportCachedEvent(5, 9, data) then merges the common properties for "5"
     * beneath them, queues the result under 9 and posts it as event "9". The parameter named
     * eventId here serves as the module id in GameStat.
     */
    public static void reportEventWithGame(int eventId, int statId) {
        String statStr = "" + statId;
        Properties data = getBaseProperties(statStr);
        GameItem current = AccountMgr.getInstance().getCurrentGameInfo();
        long gameId = current == null ? 0L : current.f_gameId;
        data.put("gameId", "" + gameId);
        data.put("nickname", getNickname());
        GameStat.reportCachedEvent(eventId, statId, data);
    }

    /**
     * Takes the oldest set queued under this id, so to release what reportEventWithGame queued,
     * pass the statId given to it.
     */
    public static void flushCachedEvent(int eventId) {
        GameStat.flushEvent(eventId);
    }

    // The names other callers use: a page's start is reported with its game and cached, its end
    // flushes the cached event.
    private static final Map<Integer, Integer> sPageStatIds = new ConcurrentHashMap<>();

    public static void reportPageStart(int eventId, int statId) {
        sPageStatIds.put(eventId, statId);
        reportEventWithGame(eventId, statId);
    }

    public static void reportPageEnd(int eventId) {
        Integer statId = sPageStatIds.remove(eventId);
        flushCachedEvent(statId == null ? eventId : statId);
    }
}
