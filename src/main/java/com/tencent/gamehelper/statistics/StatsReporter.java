/*
 * Builds analytics event payloads and sends them through MtaHelper, GameStat and a debug log.
 * Almost every report method starts from createProperties, which copies the shared request
 * parameters, device fields, account, current role and game into a fresh Properties. The method
 * then adds its event-specific keys and hands the result to sendAndLog, which sends the event and
 * logs it. Timed events live in two static maps: a startTimer method posts the start and stores
 * its properties under a string key, and the matching stop method removes that entry and posts it
 * again as key-value data, so a stop only sends something after a start on the same key. A few
 * methods skip createProperties and build bare Properties or call GameStat directly.
 */
package com.tencent.gamehelper.statistics;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.tencent.TravelRecord;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.MtaHelper;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据上报
 */

public class StatsReporter {

    /**
     * Tag for every TLog.d call in this class, both from startTimer20000 and from
     * logEventProperties.
     */
    static final String TAG = "f";

    /**
     * Pattern handed to android.text.format.DateFormat.format to turn System.currentTimeMillis()
     * into eventStartTime text; it starts as GameStat.TIME_FORMAT, the same pattern
     * reportShareLink21700 uses directly.
     */
    private static String dateFormat = GameStat.TIME_FORMAT;
    /**
     * Properties of running timers keyed by the event id as a string, filled by the startTimer
     * methods and startTimerById and emptied by the matching stop methods. A second start on the
     * same key replaces the stored properties, and a stop with no stored entry posts nothing.
     * startTimerById shares this map with the fixed-id timers, so startTimerById(20300, ...) and
     * startTimer20300 overwrite each other's entry.
     */
    private static Map pendingTimedEvents = new HashMap();
    /**
     * Map used only by startTimerByModId and stopTimerByModId; startTimerByModId stores under the
     * event id text while stopTimerByModId looks up the modId text, so an entry is found only when
     * those two strings are equal.
     */
    private static Map pendingModEvents = new HashMap();

    /**
     * Public, non-final int fields whose values equal the numbers in their names; they can be
     * passed as an int event id to methods such as reportEventWithModId or startTimerById.
     */
    public static int eventId22501 = 22501;
    public static int eventId22502 = 22502;
    public static int eventId22503 = 22503;
    public static int eventId22504 = 22504;
    public static int eventId22505 = 22505;
    public static int eventId22506 = 22506;
    public static int eventId22507 = 22507;
    public static int eventId22508 = 22508;
    public static int eventId22509 = 22509;
    public static int eventId22510 = 22510;
    public static int eventId22511 = 22511;
    public static int eventId22512 = 22512;
    public static int eventId22513 = 22513;
    public static int eventId22514 = 22514;
    public static int eventId22518 = 22518;
    public static int eventId22519 = 22519;

    /**
     * Builds the payload on a ThreadPool worker, so the caller returns at once. The payload is a
     * bare Properties without createProperties' common fields, and it goes to
     * GameStat.reportEventWithProperties, which takes the module id first and the event id second;
     * nothing is written through logEventProperties.
     */
    public static void reportTabClick(final String eventId, final String modId, final String tabName, final int currentTab) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Properties properties = new Properties();
                // Concatenating with an empty string turns a null tabName, eventId or modId into
                // the text "null" instead of a null value, which Properties would reject with a
                // NullPointerException.
                properties.put("tabName", tabName + "");
                // tabId goes in as an Integer object, not as text.
                properties.put("tabId", currentTab);
                String eId = eventId + "";
                String mId = modId + "";
                GameStat.reportEventWithProperties(mId, eId, properties);
            }
        });
    }

    /**
     * Reports a request outcome for a given game: the common fields for modId, then gameId and
     * nickname as text, result and returnCode as Integer objects, and the data JSON serialised to
     * text, or an empty string when data is null.
     */
    public static void reportResultWithGame(int result, int returnCode, String returnMsg, JSONObject data,
                                            int eventId, int modId, int gameId) {
        Properties properties = createProperties(modId + "");
        properties.put("gameId", gameId + "");
        properties.put("nickname", getNickname());
        properties.put("result", result);
        properties.put("returnCode", returnCode);
        // returnMsg is stored as given; Properties is a Hashtable, so a null returnMsg makes this
        // put throw NullPointerException, and callers must pass a non-null message.
        properties.put("returnMsg", returnMsg);
        properties.put("data", null != data ? data.toString() : "");
        sendAndLog(eventId + "", properties);
    }

    /**
     * Starts timed event 21300 under module 500. It posts the start payload with postEventDirect
     * and keeps the same Properties in pendingTimedEvents until stopTimer21300; gameId falls back
     * to "0" when no current game is set.
     */
    public static void startTimer21300() {
        Properties properties = createProperties("500");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        MtaHelper.postEventDirect(AppContextHolder.getContext(),
                "21300", properties);
        // Stored after the post, so stopTimer21300 later sends this same object, including the
        // eventStartTime recorded here.
        pendingTimedEvents.put("21300", properties);
    }

    /**
     * One-shot event 20902 under module 10 with gameId ("0" when no current game), nickname and a
     * fresh eventStartTime that replaces the one createProperties wrote.
     */
    public static void reportEvent20902() {
        Properties properties = createProperties("10");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        StatsReporter.sendAndLog("20902", properties);
    }

    /**
     * Builds the same payload as reportResultWithGame, with the same requirement that returnMsg is
     * non-null.
     */
    public static void reportResultWithGame2(int result, int returnCode, String returnMsg, JSONObject data,
                                             int eventId, int modId, int gameId) {
        Properties properties = createProperties(modId + "");
        properties.put("gameId", gameId + "");
        properties.put("nickname", getNickname());
        properties.put("result", result);
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg);
        properties.put("data", null != data ? data.toString() : "");
        sendAndLog(eventId + "", properties);
    }

    public static void stopTimer21300() {
        // remove both fetches and clears the entry, so a second stop call, or a stop without a
        // start, finds null and posts nothing.
        Properties properties = (Properties) pendingTimedEvents.remove("21300");
        if (properties != null)
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(),
                    "21300", properties);
    }

    /**
     * Module 502 events such as this one carry userId and token from AccountManager, each an empty
     * string when missing, plus a fresh eventStartTime.
     */
    public static void reportEvent21507() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21507", properties);
    }

    /**
     * Same module 502 payload as reportEvent21507, sent as event 21509.
     */
    public static void reportEvent21509() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21509", properties);
    }

    /**
     * Starts timed event 20700 under module 8 with nickname and start time; stopTimer20700 posts
     * the stored copy.
     */
    public static void startTimer20700() {
        Properties properties = createProperties("8");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        MtaHelper.postEventDirect(AppContextHolder.getContext(),
                "20700", properties);
        pendingTimedEvents.put("20700", properties);
    }

    /**
     * Passes straight to GameStat.reportEvent with the event id first and the module id second; no
     * common fields are built and nothing is logged here.
     */
    public static void reportRawEvent(String eId, String mId) {
        GameStat.reportEvent(eId, mId);
    }

    /**
     * Same module 502 payload as reportEvent21507, sent as event 21508.
     */
    public static void reportEvent21508() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21508", properties);
    }

    public static void stopTimer20700() {
        // Removes the 20700 entry and posts it as key-value data; when startTimer20700 has not run
        // since the last stop, nothing is posted.
        Properties properties = (Properties) pendingTimedEvents.remove("20700");
        if (properties != null)
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(),
                    "20700", properties);
    }

    /**
     * Module 502 payload plus gameId and roleId, both converted to text; roleId is a long, so for
     * example 123456789012 becomes "123456789012".
     */
    public static void reportEvent21518(int gameId, long roleId) {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId + "");
        properties.put("roleId", roleId + "");
        StatsReporter.sendAndLog("21518", properties);
    }

    /**
     * Generic event with caller-chosen ids: both ints become text, e.g. eventId 22501 and modId
     * 550 send event "22501" with modId "550", plus gameId text and nickname.
     */
    public static void reportModEvent(int eventId, int modId, int gameId) {
        Properties properties = createProperties(modId+"");
        properties.put("gameId", gameId +"");
        properties.put("nickname", getNickname());
        sendAndLog(eventId+"", properties);
    }

    /**
     * Reads the account directly, so it can add uin as well as userId, token and nickname; each
     * becomes an empty string when null, and all four are left out when there is no current
     * account.
     */
    public static void reportEvent21209(int eventId, int gameId) {
        Properties properties = createProperties("13");
        Account userInfo = AccountManager.getCurrentAccount();
        if(userInfo != null) {
            properties.put("userId", userInfo.getUserId()== null ? "" :userInfo.getUserId());
            properties.put("token", userInfo.getToken()== null ? "" :userInfo.getToken());
            properties.put("uin", userInfo.getUin()== null ? "" :userInfo.getUin());
            properties.put("nickname", userInfo.getNickName()== null ? "" :userInfo.getNickName());
        }
        // gameId and messageId go in as Integer objects; messageId takes the eventId argument,
        // while the event name is always 21209.
        properties.put("gameId", gameId);
        properties.put("messageId", eventId);
        StatsReporter.sendAndLog("21209", properties);
    }

    /**
     * Module 502 payload plus gameId as text.
     */
    public static void reportEvent21519(int gameId) {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId + "");
        StatsReporter.sendAndLog("21519", properties);
    }

    /**
     * Module 13 event with gameId text and nickname; reportEvent21200 and reportEvent21201 build
     * the same payload under their own event ids.
     */
    public static void reportEvent21202(int gameId) {
        Properties properties = createProperties("13");
        properties.put("gameId", gameId+"");
        properties.put("nickname", getNickname());
        sendAndLog("21202", properties);
    }

    /**
     * Share payload for module 504, sent with GameStat.sendEventWithDefaultContext rather than
     * sendAndLog, so no logEventProperties line is written. reportEvent21701 to reportEvent21705
     * build the same fields and go through sendAndLog.
     */
    public static void reportShareLink21700(String targetUrl, String title,
                                            String summary) {
        Properties properties = createProperties("504");
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        // Appending an empty string turns a null targetUrl, title or summary into the text "null",
        // so the Properties put never sees a null value.
        properties.put("targetUrl", targetUrl + "");
        properties.put("title", title + "");
        properties.put("summary", summary + "");
        GameStat.sendEventWithDefaultContext("21700", properties);
    }

    public static void reportEvent21201(int gameId) {
        Properties properties = createProperties("13");
        properties.put("gameId", gameId+"");
        properties.put("nickname", getNickname());
        sendAndLog("21201", properties);
    }

    /**
     * Module and event ids are forced to text, so a null id arrives as "null"; no properties are
     * built and null is passed in their place.
     */
    public static void reportLogEvent(String eId, String mId) {
        GameStat.reportEventWithProperties(mId + "", eId + "", null);
    }

    public static void reportEvent21200(int gameId) {
        Properties properties = createProperties("13");
        properties.put("gameId", gameId+"");
        properties.put("nickname", getNickname());
        sendAndLog("21200", properties);
    }

    /**
     * Module 503 event about another user: account userId and token, gameId and roleId as text,
     * and taUserId as given, which must be non-null because Properties rejects null values.
     */
    public static void reportEvent21605(int gameId, long roleId, String taUserId) {
        Properties properties = createProperties("503");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("gameId", gameId + "");
        properties.put("roleId", roleId + "");
        properties.put("taUserId", taUserId);
        StatsReporter.sendAndLog("21605", properties);
    }

    /**
     * Pass-through to GameStat.reportEventWithProperties with the module id first; the caller
     * supplies all properties, no common fields are added and nothing is logged here.
     */
    public static void reportEventWithProps(String mId, String eId, Properties props) {
        GameStat.reportEventWithProperties(mId, eId, props);
    }


    /**
     * Timed event 20004 under module 1 carrying only the common fields; stopTimer20004 posts the
     * stored copy.
     */
    public static void startTimer20004() {
        Properties properties = createProperties("1");
        MtaHelper.postEventDirect(AppContextHolder.getContext(),
                "20004", properties);
        pendingTimedEvents.put("20004", properties);
    }

    /**
     * Module 502-style account fields under module 503 with taUserId, which must be non-null.
     */
    public static void reportEvent21602(String taUserId) {
        Properties properties = createProperties("503");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("taUserId", taUserId);
        StatsReporter.sendAndLog("21602", properties);
    }

    public static void stopTimer20004() {
        // Same remove-then-post rule as the other stop methods: without a pending 20004 entry this
        // does nothing.
        Properties properties = (Properties) pendingTimedEvents.remove("20004");
        if (properties != null)
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(),
                    "20004", properties);
    }

    /**
     * Only the common fields, under module 570.
     */
    public static void reportEvent22910() {
        Properties properties = createProperties("570");
        sendAndLog("22910", properties);
    }

    /**
     * Only the common fields, under module 404; reportEvent93029 and reportEvent93030 send the
     * same payload under their own ids.
     */
    public static void reportEvent93031() {
        Properties properties = createProperties("404");
        sendAndLog("93031", properties);
    }

    /**
     * Unlike most timers here, gameId comes from the argument rather than the current game, stored
     * as text.
     */
    public static void startTimer20401(int gameId) {
        Properties properties = createProperties("5");
        properties.put("gameId", gameId + "");
        properties.put("nickname", getNickname());
        MtaHelper.postEventDirect(AppContextHolder.getContext(),
                "20401", properties);
        pendingTimedEvents.put("20401", properties);
    }

    /**
     * Same module 502 payload as reportEvent21507, sent as event 21505.
     */
    public static void reportEvent21505() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21505", properties);
    }

    public static void stopTimer20401() {
        // Removes and posts the 20401 entry written by startTimer20401; a repeated stop finds
        // nothing.
        Properties properties = (Properties) pendingTimedEvents.remove("20401");
        if (properties != null)
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(),
                    "20401", properties);
    }

    /**
     * Event 20411 with the current game's id; reportEvent20411ForGame sends the same event id but
     * takes the game id from its argument.
     */
    public static void reportEvent20411() {
        Properties properties = createProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20411", properties);
    }

    /**
     * taUserId goes in as a Long object; url must be non-null since Properties rejects null
     * values. reportEvent22718 builds the same payload under its own id.
     */
    public static void reportEvent22719(long otherUserId, String url) {
        Properties properties = createProperties("550");
        properties.put("taUserId", otherUserId);
        properties.put("url", url);
        sendAndLog("22719", properties);
    }

    public static void reportEvent20411ForGame(int gameId) {
        Properties properties = createProperties("5");
        properties.put("gameId", gameId+"");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20411", properties);
    }

    /**
     * type is required non-null; cont is added only when typeCont is neither null nor empty, as
     * TextUtils.isEmpty treats both alike.
     */
    public static void reportEvent23610(String type, String typeCont) {
        Properties properties = createProperties("620");
        properties.put("type", type);
        if(!TextUtils.isEmpty(typeCont)){
            properties.put("cont", typeCont);
        }
        sendAndLog("23610", properties);
    }

    /**
     * Outcome report for module 5 that, unlike reportEvent20001, maps a null returnMsg to an empty
     * string, so both a null message and null data are accepted.
     */
    public static void reportEvent20412(int result, int returnCode,
                                        String returnMsg, JSONObject data) {
        Properties properties = createProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("result", result);
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg != null ? returnMsg : "");
        properties.put("data", null != data ? data.toString() : "");
        StatsReporter.sendAndLog("20412", properties);
    }

    /**
     * Only the common fields, under module 620.
     */
    public static void reportEvent23607() {
        Properties properties = createProperties("620");
        sendAndLog("23607", properties);
    }

    /**
     * Same shape as reportEvent20411: current game id ("0" without one), start time and nickname,
     * sent as 20413.
     */
    public static void reportEvent20413() {
        Properties properties = createProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20413", properties);
    }

    /**
     * cameraType is stored under key type and must be non-null.
     */
    public static void reportEvent23602(String cameraType) {
        Properties properties = createProperties("620");
        properties.put("type", cameraType);
        sendAndLog("23602", properties);
    }

    /**
     * Central send path for most methods: sends through MtaHelper.sendEvent with the application
     * context, then logs. The module id for the log is read with getProperty, which returns null
     * when the stored value is not a String, so payloads whose modId was replaced by an Integer,
     * or that never had one, log modId:null.
     */
    private static void sendAndLog(String eventName, Properties properties) {
        MtaHelper.sendEvent(AppContextHolder.getContext(), eventName, properties);
        // Logging comes after the send and reads the same Properties object that was sent.
        logEventProperties(properties.getProperty("modId"),
                eventName, properties);
    }

    /**
     * A null or empty keyword is sent as an empty string; reportEvent23613 applies the same rule.
     */
    public static void reportEvent23614(String keyword) {
        Properties properties = createProperties("620");
        properties.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        sendAndLog("23614", properties);
    }

    /**
     * Module 4 event with a fresh start time and nickname; reportEvent20301 and reportEvent20307
     * build the same payload.
     */
    public static void reportEvent20304() {
        Properties properties = createProperties("4");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20304", properties);
    }

    /**
     * Each of tab, type and cont is added only when its argument is non-empty, so any of them may
     * be absent from the payload; tab takes the keyword argument.
     */
    public static void reportEvent23608(String keyword, String type, String typeCont) {
        Properties properties = createProperties("620");
        if(!TextUtils.isEmpty(keyword)){
            properties.put("tab", keyword);
        }
        if(!TextUtils.isEmpty(type)){
            properties.put("type", type);
        }
        if(!TextUtils.isEmpty(typeCont)){
            properties.put("cont", typeCont);
        }
        sendAndLog("23608", properties);
    }

    /**
     * Module 4 with a fresh start time and no nickname; reportEvent20308 builds the same payload.
     */
    public static void reportEvent20305() {
        Properties properties = createProperties("4");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        StatsReporter.sendAndLog("20305", properties);
    }

    /**
     * status is stored under key type, and only when non-empty.
     */
    public static void reportEvent23609(String status) {
        Properties properties = createProperties("620");
        if(!TextUtils.isEmpty(status)){
            properties.put("type", status);
        }
        sendAndLog("23609", properties);
    }

    /**
     * newversion must be non-null; reportEvent20006 and reportEvent20008 build the same payload
     * under their own ids.
     */
    public static void reportEvent20007(String nowVersion) {
        Properties properties = createProperties("1");
        properties.put("nickname", getNickname());
        properties.put("newversion", nowVersion);
        sendAndLog("20007", properties);
    }

    /**
     * type is added only when non-empty, as in reportEvent23609.
     */
    public static void reportEvent23616(String type) {
        Properties properties = createProperties("620");
        if(!TextUtils.isEmpty(type)){
            properties.put("type", type);
        }
        sendAndLog("23616", properties);
    }

    /**
     * Same module 1 payload as reportEvent20007, sent as 20008.
     */
    public static void reportEvent20008(String netVersion) {
        Properties properties = createProperties("1");
        properties.put("nickname", getNickname());
        properties.put("newversion", netVersion);
        StatsReporter.sendAndLog("20008", properties);
    }

    /**
     * Same keyword rule as reportEvent23614, sent as 23613.
     */
    public static void reportEvent23613(String keyword) {
        Properties properties = createProperties("620");
        properties.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        sendAndLog("23613", properties);
    }

    /**
     * Module 8 event with nickname and a fresh start time; reportEvent20703 builds the same
     * payload.
     */
    public static void reportEvent20701() {
        Properties properties = createProperties("8");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        sendAndLog("20701", properties);
    }

    /**
     * Timed event 20300 under module 4 with nickname; its start time is only the one
     * createProperties writes.
     */
    public static void startTimer20300() {
        Properties properties = createProperties("4");
        properties.put("nickname", getNickname());
        MtaHelper.postEventDirect(AppContextHolder.getContext(),
                "20300", properties);
        pendingTimedEvents.put("20300", properties);
    }

    /**
     * Module 3 event with a fresh start time and nickname; reportEvent20204, reportEvent20205 and
     * reportEvent23318 build the same payload under their own ids.
     */
    public static void reportEvent20203() {
        Properties properties = createProperties("3");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20203", properties);
    }

    public static void stopTimer20300() {
        // Posts the 20300 entry as key-value data only when startTimer20300 left one.
        Properties properties = (Properties) pendingTimedEvents.remove("20300");
        if (properties != null)
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(),
                    "20300", properties);
    }

    /**
     * errMsg is optional: it is added only when non-null, since Properties rejects null values.
     */
    public static void reportEvent20702(String errMsg) {
        Properties properties = createProperties("8");
        properties.put("nickname", getNickname());
        if(errMsg!=null){
            properties.put("errMsg", errMsg);
        }
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        StatsReporter.sendAndLog("20702", properties);
    }

    /**
     * Same payload as reportEvent22719 under id 22718; url must be non-null.
     */
    public static void reportEvent22718(long otherUserId, String url) {
        Properties properties = createProperties("550");
        properties.put("taUserId", otherUserId);
        properties.put("url", url);
        sendAndLog("22718", properties);
    }

    public static void reportEvent20703() {
        Properties properties = createProperties("8");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        StatsReporter.sendAndLog("20703", properties);
    }

    /**
     * Module 504 share payload sent through sendAndLog; null strings become "null" through
     * concatenation.
     */
    public static void reportEvent21701(String targetUrl, String title,String summary) {
        Properties properties = createProperties("504");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("targetUrl", targetUrl + "");
        properties.put("title", title + "");
        properties.put("summary", summary + "");
        StatsReporter.sendAndLog("21701", properties);
    }

    /**
     * Same module 4 payload as reportEvent20304, sent as 20301.
     */
    public static void reportEvent20301() {
        Properties properties = createProperties("4");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20301", properties);
    }

    /**
     * Same module 1 payload as reportEvent20007, sent as 20006; newversion must be non-null.
     */
    public static void reportEvent20006(String netVersion) {
        Properties properties = createProperties("1");
        properties.put("nickname", getNickname());
        properties.put("newversion", netVersion);
        StatsReporter.sendAndLog("20006", properties);
    }

    /**
     * Same share payload as reportEvent21701, sent as 21704.
     */
    public static void reportEvent21704(String targetUrl, String title,String summary) {
        Properties properties = createProperties("504");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("targetUrl", targetUrl + "");
        properties.put("title", title + "");
        properties.put("summary", summary + "");
        StatsReporter.sendAndLog("21704",
                properties);
    }

    /**
     * Same module 502 payload as reportEvent21507, sent as 21512.
     */
    public static void reportEvent21512() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21512", properties);
    }

    /**
     * Same share payload as reportEvent21701, sent as 21705.
     */
    public static void reportEvent21705(String targetUrl, String title,String summary) {
        Properties properties = createProperties("504");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("targetUrl", targetUrl + "");
        properties.put("title", title + "");
        properties.put("summary", summary + "");
        StatsReporter.sendAndLog("21705",
                properties);
    }

    /**
     * Same module 502 payload as reportEvent21507, sent as 21511.
     */
    public static void reportEvent21511() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21511", properties);
    }

    /**
     * Same share payload as reportEvent21701, sent as 21702.
     */
    public static void reportEvent21702(String targetUrl, String title,String summary) {
        Properties properties = createProperties("504");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("targetUrl", targetUrl + "");
        properties.put("title", title + "");
        properties.put("summary", summary + "");
        StatsReporter.sendAndLog("21702", properties);
    }

    /**
     * Builds the base payload for nearly every report: NetSceneModule's common request parameters
     * plus modId, device identifiers, platform and brand, a formatted eventStartTime, the account
     * uin, current role and game details and the travel record, all copied into a new Properties.
     * Callers may overwrite any of these keys afterwards, and many replace eventStartTime and
     * gameId. It never returns null.
     */
    public static Properties createProperties(String modId) {
        Properties ret = new Properties();
        // The map returned by getCommonParams is written to directly before its entries are copied
        // into ret.
        Map commonParams = NetSceneModule.getCommonParams();
        // modId is stored as the String the caller passed; sendAndLog reads it back with
        // getProperty for the log line.
        commonParams.put("modId", modId);
        commonParams.put("cDeviceImsi", DevicePrivacyInfoUtils.getImsi(AppContextHolder.getContext()));
        commonParams.put("cDeviceKey", DeviceInfoUtils.getStableDeviceId(AppContextHolder.getContext()));
        commonParams.put("cWifiSsid", NetTools.getInstance().getVersionName());
        commonParams.put("cWifiMac", NetTools.getInstance().getSubtypeName());
        commonParams.put("cPlatformId", DeviceInfo.getInstance().getOsName());
        commonParams.put("cDeviceBrand", DeviceInfo.getInstance().getBrand());
        // A first eventStartTime; callers that put their own value later replace it with a time
        // taken a moment after this one.
        commonParams.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        commonParams.put("uin", AccountManager.getUin());
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // Role keys are added only when a current role exists, so roleUin and currentRoleId may be
        // missing from the payload.
        if(currentRole != null) {
            commonParams.put("roleUin", currentRole.f_uin+"");
            commonParams.put("currentRoleId", currentRole.f_roleId+"");
        }

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // With a current game, gameId is stored as the game's numeric value rather than text;
        // report methods that put gameId themselves replace it.
        if(gameItem != null) {
            Role mainRole = RoleManager.getInstance().getMainRoleByGameId(gameItem.f_gameId);
            // currentMainRoleId is present only when RoleManager knows a main role for the current
            // game.
            if(mainRole!=null) {
                commonParams.put("currentMainRoleId", mainRole.f_roleId+"");
            }
            commonParams.put("gameId", gameItem.f_gameId);

        }


        // When GameManager.isCFTypeGatherGame() is true, the current sub-game id is added as
        // tabGameId and that game's main role, if any, supplies job and level, each turned into
        // text by concatenation.
        if (GameManager.isCFTypeGatherGame()) {
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            commonParams.put("tabGameId", gameId);
            Role role = RoleManager.getInstance().getMainRoleByGameId(gameId);
            if (role != null) {
                commonParams.put("cMainRoleJob", "" + role.f_roleJob);
                commonParams.put("cMainRoleLevel", "" + role.f_stringLevel);
            }
        }

        // Added unconditionally, so travelRecord is in every payload built here whatever the
        // account state.
        commonParams.put("travelRecord", TravelRecord.getRecordString());

        // Properties cannot hold null values, so those become empty strings
        Set<Map.Entry<String, Object>> commonParamEntries = commonParams.entrySet();
        // Walks the entries so each value can be checked before it is copied.
        Iterator<Map.Entry<String, Object>> iter = commonParamEntries.iterator();
        while (iter.hasNext()){
            Map.Entry<String, Object> entry = iter.next();
            Object commonValue = entry.getValue();
            String commonKey = entry.getKey();
            // For example, if AccountManager.getUin() returns null, ret receives uin as an empty
            // string rather than failing on the put.
            if(commonValue != null){
                ret.put(commonKey, commonValue);
            }else{
                ret.put(commonKey, "");
            }
        }
        // ret is a new object on each call, so keys callers add to it do not reach the common map
        // or other payloads.
        return ret;
    }

    /**
     * Same share payload as reportEvent21701, sent as 21703.
     */
    public static void reportEvent21703(String targetUrl, String title,String summary) {
        Properties properties = createProperties("504");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("targetUrl", targetUrl + "");
        properties.put("title", title + "");
        properties.put("summary", summary + "");
        StatsReporter.sendAndLog("21703", properties);
    }

    /**
     * Same module 502 payload as reportEvent21507, sent as 21500.
     */
    public static void reportEvent21500() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21500", properties);
    }

    /**
     * Turns a null nickname into an empty string so it can go into Properties, which rejects null
     * values; getToken and getUserId follow the same rule.
     */
    private static String getNickname() {
        String nickname = AccountManager.getNickName();
        if (nickname == null)
            nickname = "";
        return nickname;
    }

    /**
     * Timed event 20200 under module 3 with nickname; stopTimer20200 posts the stored copy.
     */
    public static void startTimer20200() {
        Properties properties = createProperties("3");
        properties.put("nickname", getNickname());
        MtaHelper.postEventDirect(AppContextHolder.getContext(), "20200", properties);
        pendingTimedEvents.put("20200", properties);
    }

    /**
     * Same module 502 payload as reportEvent21507, sent as 21501.
     */
    public static void reportEvent21501() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21501", properties);
    }

    private static String getToken() {
        String token = AccountManager.getToken();
        if (token == null)
            token = "";
        return token;
    }

    public static void stopTimer20200() {
        // Removes and posts the 20200 entry only if startTimer20200 stored one.
        Properties properties = (Properties) pendingTimedEvents.remove("20200");
        if (properties != null)
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(),
                    "20200", properties);
    }

    /**
     * Same module 502 payload as reportEvent21507, sent as 21502.
     */
    public static void reportEvent21502() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21502", properties);
    }

    private static String getUserId() {
        String uin = AccountManager.getUserId();
        if (uin == null)
            uin = "";
        return uin;
    }

    /**
     * Timed event 20000 under module 1; uri is added only when url is non-empty, and the url is
     * written to TLog.d before the start is posted.
     */
    public static void startTimer20000(String url) {
        Properties properties = createProperties("1");
        if (!TextUtils.isEmpty(url))
            properties.put("uri", url);
        TLog.d(TAG, "startUpBegin url:" + url);
        MtaHelper.postEventDirect(AppContextHolder.getContext(),
                "20000", properties);
        pendingTimedEvents.put("20000", properties);
    }

    /**
     * Module 503 payload with taUserId, which must be non-null.
     */
    public static void reportEvent21600(String taUserId) {
        Properties properties = createProperties("503");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("taUserId", taUserId);
        StatsReporter.sendAndLog("21600", properties);
    }

    /**
     * userId here is the long argument stored as a Long object, not the account userId text used
     * by module 502 events; reportEvent22710 builds the same payload.
     */
    public static void reportEvent22711(long userId) {
        Properties properties = createProperties("550");
        properties.put("userId", userId);
        sendAndLog("22711", properties);
    }

    public static void stopTimer20000() {
        // Posts the pending 20000 entry once; later calls find nothing until startTimer20000 runs
        // again.
        Properties properties = (Properties) pendingTimedEvents.remove("20000");
        if (properties != null){
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(),"20000", properties);
        }

    }

    /**
     * Same module 3 payload as reportEvent20203, sent as 20205.
     */
    public static void reportEvent20205() {
        Properties properties = createProperties("3");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20205", properties);
    }

    public static void reportEvent22710(long userId) {
        Properties properties = createProperties("550");
        properties.put("userId", userId);
        sendAndLog("22710", properties);
    }

    /**
     * returnMsg must be non-null because it goes into Properties unchanged; a null data object
     * becomes an empty string.
     */
    public static void reportEvent20001(int result, int returnCode,
                                        String returnMsg, JSONObject data) {
        Properties properties = createProperties("1");
        properties.put("result", result);
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg);
        properties.put("data", null != data ? data.toString() : "");
        StatsReporter.sendAndLog("20001", properties);
    }

    /**
     * Module 5 event with gameId from the argument as text, a fresh start time and nickname.
     */
    public static void reportEvent20405(int gameId) {
        Properties properties = createProperties("5");
        properties.put("gameId", gameId+"");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20405", properties);
    }

    /**
     * Uses the same text as both module id and event name; key must be non-null since it is stored
     * under error.
     */
    public static void reportHomePageBitmapLoadFailed(String key) {
        Properties properties = createProperties("homePageBitmapLoadFailed");
        properties.put("error", key);
        StatsReporter.sendAndLog("homePageBitmapLoadFailed", properties);
    }

    /**
     * Describes a role change: oldLarge and newLarge hold JSON text with each role's gameId and
     * uin, and a null role gives the empty object text "{}". reportEvent20419 sends the same
     * shape; reportEvent20414 to reportEvent20416 also include roleId.
     */
    public static void reportEvent20417(Role roleOld, Role roleNew) {
        Properties properties = createProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        JSONObject bindRoleInfo = new JSONObject();
        if(roleOld != null) {
            // JSONObject.put declares the checked JSONException, hence the try; a failure is
            // printed and the partly filled object is still sent.
            try {
                bindRoleInfo.put("gameId", roleOld.f_gameId);
                bindRoleInfo.put("uin", roleOld.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject bindRoleInfoNew = new JSONObject();
        if(roleNew != null) {
            try {
                bindRoleInfoNew.put("gameId", roleNew.f_gameId);
                bindRoleInfoNew.put("uin", roleNew.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", bindRoleInfo.toString() + "");
        properties.put("newLarge", bindRoleInfoNew.toString() + "");
        StatsReporter.sendAndLog("20417", properties);
    }

    /**
     * Outcome report with gameId from the argument; returnMsg must be non-null here.
     */
    public static void reportEvent20406(int result, int returnCode,
                                        String returnMsg, JSONObject data, int gameId) {
        Properties properties = createProperties("5");
        properties.put("gameId", gameId+"");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("result", result);
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg);
        properties.put("data", null != data ? data.toString() : "");
        StatsReporter.sendAndLog("20406", properties);
    }

    /**
     * Only the common fields, under module 560; reportEvent22807 sends the same payload.
     */
    public static void reportEvent22811() {
        Properties properties = createProperties("560");
        sendAndLog("22811", properties);
    }

    /**
     * Combines the outcome fields of reportEvent20406 with the old and new role JSON of
     * reportEvent20417, taking gameId from the current game rather than an argument; returnMsg
     * must be non-null.
     */
    public static void reportEvent20418(Role roleOld, Role roleNew, int result, int returnCode, String returnMsg, JSONObject data) {
        Properties properties = createProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("result", result);
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg);
        properties.put("data", null != data ? data.toString() : "");

        JSONObject bindRoleInfo = new JSONObject();
        if(roleOld != null) {
            try {
                bindRoleInfo.put("gameId", roleOld.f_gameId);
                bindRoleInfo.put("uin", roleOld.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject bindRoleInfoNew = new JSONObject();
        if(roleNew != null) {
            try {
                bindRoleInfoNew.put("gameId", roleNew.f_gameId);
                bindRoleInfoNew.put("uin", roleNew.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", bindRoleInfo.toString() + "");
        properties.put("newLarge", bindRoleInfoNew.toString() + "");
        StatsReporter.sendAndLog("20418", properties);
    }

    /**
     * gameId comes from resultGameId as text.
     */
    public static void reportEvent20407(int resultGameId) {
        Properties properties = createProperties("5");
        properties.put("gameId", resultGameId+"");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20407", properties);
    }

    /**
     * Only the common fields, under module 560.
     */
    public static void reportEvent22807() {
        Properties properties = createProperties("560");
        sendAndLog("22807", properties);
    }

    /**
     * Same role-change payload as reportEvent20417, sent as 20419.
     */
    public static void reportEvent20419(Role roleOld, Role roleNew) {
        Properties properties = createProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        JSONObject bindRoleInfo = new JSONObject();
        if(roleOld != null) {
            try {
                bindRoleInfo.put("gameId", roleOld.f_gameId);
                bindRoleInfo.put("uin", roleOld.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject bindRoleInfoNew = new JSONObject();
        if(roleNew != null) {
            try {
                bindRoleInfoNew.put("gameId", roleNew.f_gameId);
                bindRoleInfoNew.put("uin", roleNew.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", bindRoleInfo.toString() + "");
        properties.put("newLarge", bindRoleInfoNew.toString() + "");
        StatsReporter.sendAndLog("20419", properties);
    }

    /**
     * Reports session length as event 20013: appUseTime is whole seconds by integer division of
     * the millisecond difference, e.g. start 1000 and stop 61500 give 60500 ms and so 60.
     * eventStartTime and eventOverTime are the raw millisecond Longs, replacing the formatted
     * start time createProperties wrote.
     */
    public static void reportAppUseTime(long onStartTime, long onStopTime, String userId, String token, String uin, String nickname) {
        // Any exception, including a NullPointerException from a null userId, token, uin or
        // nickname, is caught and printed, so a failed report never reaches the caller.
        try {
            Properties properties = createProperties("1");
            if(properties != null) {
                properties.put("userId", userId);
                properties.put("token", token);
                properties.put("uin", uin);
                properties.put("nickname", nickname);
                properties.put("eventStartTime", onStartTime);
                properties.put("eventOverTime", onStopTime);
                properties.put("appUseTime", (onStopTime - onStartTime) / 1000);
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                // gameId goes in as an Integer, 0 when no current game is set.
                properties.put("gameId", gameItem == null ? 0 : gameItem.f_gameId);
                StatsReporter.sendAndLog("20013", properties);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The uin argument is stored under key userId as a Long; reportEvent22701 builds the same
     * payload.
     */
    public static void reportEvent22700(long uin) {
        Properties properties = createProperties("550");
        properties.put("userId", uin);
        sendAndLog("22700", properties);
    }

    /**
     * Same as reportEvent20417 except each role JSON also carries roleId alongside gameId and uin.
     */
    public static void reportEvent20414(Role roleOld, Role roleNew) {
        Properties properties = createProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        JSONObject bindRoleInfo = new JSONObject();
        if(roleOld != null) {
            try {
                bindRoleInfo.put("gameId", roleOld.f_gameId);
                bindRoleInfo.put("roleId", roleOld.f_roleId);
                bindRoleInfo.put("uin", roleOld.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject bindRoleInfoNew = new JSONObject();
        if(roleNew != null) {
            try {
                bindRoleInfoNew.put("gameId", roleNew.f_gameId);
                bindRoleInfoNew.put("roleId", roleNew.f_roleId);
                bindRoleInfoNew.put("uin", roleNew.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", bindRoleInfo.toString() + "");
        properties.put("newLarge", bindRoleInfoNew.toString() + "");
        StatsReporter.sendAndLog("20414", properties);
    }

    /**
     * Same module 3 payload as reportEvent20203, sent as 20204.
     */
    public static void reportEvent20204() {
        Properties properties = createProperties("3");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20204", properties);
    }

    /**
     * Same payload as reportEvent22700, sent as 22701.
     */
    public static void reportEvent22701(long uin) {
        Properties properties = createProperties("550");
        properties.put("userId", uin);
        sendAndLog("22701", properties);
    }

    /**
     * Outcome version of reportEvent20414 that turns a null returnMsg into an empty string.
     */
    public static void reportEvent20415(Role roleOld, Role roleNew, int result, int returnCode, String returnMsg, JSONObject data) {
        Properties properties = createProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("result", result);
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg != null ? returnMsg : "");
        properties.put("data", null != data ? data.toString() : "");
        JSONObject bindRoleInfo = new JSONObject();
        if(roleOld != null) {
            try {
                bindRoleInfo.put("gameId", roleOld.f_gameId);
                bindRoleInfo.put("roleId", roleOld.f_roleId);
                bindRoleInfo.put("uin", roleOld.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject bindRoleInfoNew = new JSONObject();
        if(roleNew != null) {
            try {
                bindRoleInfoNew.put("gameId", roleNew.f_gameId);
                bindRoleInfoNew.put("roleId", roleNew.f_roleId);
                bindRoleInfoNew.put("uin", roleNew.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", bindRoleInfo.toString() + "");
        properties.put("newLarge", bindRoleInfoNew.toString() + "");
        StatsReporter.sendAndLog("20415", properties);
    }

    /**
     * oldversion and newversion must both be non-null.
     */
    public static void reportEvent20010(String oldVersion, String updateVersion) {
        Properties properties = createProperties("1");
        properties.put("nickname", getNickname());
        properties.put("oldversion", oldVersion);
        properties.put("newversion", updateVersion);
        StatsReporter.sendAndLog("20010", properties);
    }

    /**
     * Only the common fields, under module 404.
     */
    public static void reportEvent93030() {
        Properties properties = createProperties("404");
        sendAndLog("93030", properties);
    }

    /**
     * Same role-change payload as reportEvent20414, sent as 20416.
     */
    public static void reportEvent20416(Role roleOld, Role roleNew) {
        Properties properties = createProperties("5");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        JSONObject bindRoleInfo = new JSONObject();
        if(roleOld != null) {
            try {
                bindRoleInfo.put("gameId", roleOld.f_gameId);
                bindRoleInfo.put("roleId", roleOld.f_roleId);
                bindRoleInfo.put("uin", roleOld.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject bindRoleInfoNew = new JSONObject();
        if(roleNew != null) {
            try {
                bindRoleInfoNew.put("gameId", roleNew.f_gameId);
                bindRoleInfoNew.put("roleId", roleNew.f_roleId);
                bindRoleInfoNew.put("uin", roleNew.f_uin);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", bindRoleInfo.toString() + "");
        properties.put("newLarge", bindRoleInfoNew.toString() + "");
        StatsReporter.sendAndLog("20416", properties);
    }

    /**
     * Module 530 with a caller-chosen event name and only the common fields.
     */
    public static void reportCustomEvent(String eventId) {
        Properties properties = createProperties("530");
        sendAndLog(eventId, properties);
    }

    /**
     * Only the common fields, under module 404.
     */
    public static void reportEvent93029() {
        Properties properties = createProperties("404");
        sendAndLog("93029", properties);
    }

    /**
     * The uin argument replaces the uin createProperties took from AccountManager; it must be
     * non-null.
     */
    public static void reportEvent20116(String uin) {
        Properties properties = createProperties("2");
        properties.put("uin", uin);
        StatsReporter.sendAndLog("20116", properties);
    }

    /**
     * Module 508 with a caller-chosen event name; roleJob is added only when non-null.
     */
    public static void reportRoleJobEvent(String eventId, String reportRoleJob) {
        Properties properties = createProperties("508");
        if(reportRoleJob!=null){
            properties.put("roleJob", reportRoleJob);
        }
        StatsReporter.sendAndLog(eventId, properties);
    }

    /**
     * shareTo must be non-null, while a null title becomes "null" through concatenation.
     */
    public static void reportEvent23100(String title, String shareType) {
        Properties properties = createProperties("590");
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        properties.put("title", title+"");
        properties.put("shareTo", shareType);
        StatsReporter.sendAndLog("23100", properties);
    }

    /**
     * Argument order is modId first, eventId second, the reverse of reportModEvent; e.g. (590,
     * 23100) sends event "23100" with modId "590" and only the common fields.
     */
    public static void reportEventWithModId(int modId, int eventId) {
        Properties properties = createProperties(modId+"");
        StatsReporter.sendAndLog(eventId+"", properties);
    }

    /**
     * Same module 502 payload as reportEvent21507, sent as 21504.
     */
    public static void reportEvent21504() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21504", properties);
    }

    /**
     * errDescription is stored as returnMsg and must be non-null; reportEvent20011 builds the same
     * payload.
     */
    public static void reportEvent20012(String errDescription) {
        Properties properties = createProperties("1");
        properties.put("returnMsg", errDescription);
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        StatsReporter.sendAndLog("20012", properties);
    }

    /**
     * Module 3 payload like reportEvent20203, sent as 23318.
     */
    public static void reportEvent23318() {
        Properties properties = createProperties("3");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("23318", properties);
    }

    /**
     * -1 marks an absent role, so roleId is left out; any other value goes in as a Long, including
     * 0.
     */
    public static void reportRoleEvent(String eventId, long roleId) {
        Properties properties = createProperties("580");
        if(roleId!=-1){
            properties.put("roleId", roleId);
        }
        StatsReporter.sendAndLog(eventId, properties);
    }

    /**
     * Same payload as reportEvent20012, sent as 20011.
     */
    public static void reportEvent20011(String errDescription) {
        Properties properties = createProperties("1");
        properties.put("returnMsg", errDescription);
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        StatsReporter.sendAndLog("20011", properties);
    }

    /**
     * Timed event 20800 under module 9 carrying the game list as JSON text; two games give a
     * two-element array of objects with name and id, and a null or empty list gives "[]".
     */
    public static void startTimer20800(List gameList) {
        Properties properties = createProperties("9");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        JSONArray gameArray = new JSONArray();
        if(gameList!=null) {
            for(int i = 0; i < gameList.size(); i++) {
                // Each element must be a GameItem: the cast is outside the try, so another type
                // throws ClassCastException out of this method before anything is posted.
                GameItem item = (GameItem) gameList.get(i);
                // A JSON error on one game is printed and that game is skipped; the rest of the
                // list is still added.
                try {
                    JSONObject object = new JSONObject();
                    object.put("name", item.f_gameName);
                    object.put("id", item.f_gameId);
                    gameArray.put(object);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        properties.put("gamelist", gameArray.toString());
        MtaHelper.postEventDirect(AppContextHolder.getContext(),
                "20800", properties);
        pendingTimedEvents.put("20800", properties);
    }

    /**
     * Module 1 event with nickname only beyond the common fields.
     */
    public static void reportEvent20009() {
        Properties properties = createProperties("1");
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20009", properties);
    }

    /**
     * Same module 4 payload as reportEvent20304, sent as 20307.
     */
    public static void reportEvent20307() {
        Properties properties = createProperties("4");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20307", properties);
    }

    public static void stopTimer20800() {
        // Posts the stored 20800 game list payload once, if startTimer20800 left one.
        Properties properties = (Properties) pendingTimedEvents.remove("20800");
        if (properties != null)
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(),
                    "20800", properties);
    }

    /**
     * Only the common fields, under module 640.
     */
    public static void reportEvent23803() {
        Properties properties = createProperties("640");
        sendAndLog("23803", properties);
    }

    /**
     * Same module 4 payload as reportEvent20305, sent as 20308.
     */
    public static void reportEvent20308() {
        Properties properties = createProperties("4");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        StatsReporter.sendAndLog("20308", properties);
    }

    /**
     * Timed event 20900 under module 10 with current gameId ("0" without a game), nickname and
     * start time.
     */
    public static void startTimer20900() {
        Properties properties = createProperties("10");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", String.valueOf(gameItem == null ? 0 : gameItem.f_gameId));
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        MtaHelper.postEventDirect(AppContextHolder.getContext(),
                "20900", properties);
        pendingTimedEvents.put("20900", properties);
    }

    /**
     * Builds and sends on a ThreadPool worker, so createProperties' lookups and the send run off
     * the calling thread and the caller returns immediately.
     */
    public static void reportEventAsync(final int eventId, final int modId) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Properties properties = createProperties(modId + "");
                GameItem gameItem = AccountMgr.getInstance()
                        .getCurrentGameInfo();
                properties
                        .put("gameId",
                                String.valueOf(gameItem == null ? 0
                                        : gameItem.f_gameId));
                properties.put("nickname", getNickname());
                // eventId and modId are added as Integer objects; the modId put replaces the
                // String createProperties stored, so sendAndLog's getProperty lookup yields null
                // and the log line shows modId:null.
                properties.put("eventId", eventId);
                properties.put("modId", modId);
                properties.put("eventStartTime",
                        DateFormat.format(dateFormat, System.currentTimeMillis()));
                sendAndLog(eventId+"", properties);
            }
        });
    }

    /**
     * eventResultMessage is stored as returnMsg and must be non-null.
     */
    public static void reportResultMessage(int eventId, int modId, String eventResultMessage) {
        Properties properties = createProperties(modId+"");
        properties.put("returnMsg", eventResultMessage);
        properties.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        sendAndLog(eventId+"", properties);
    }

    public static void stopTimer20900() {
        // Posts the stored 20900 entry once, if startTimer20900 left one.
        Properties properties = (Properties) pendingTimedEvents.remove("20900");
        if (properties != null)
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(),
                    "20900", properties);
    }

    /**
     * Same asynchronous pattern as reportEventAsync, plus buttonId from the HomePageFunction, 0
     * when extra is null; modId is likewise replaced by an Integer.
     */
    public static void reportHomePageButtonClick(final int eventId, final int modId, final HomePageFunction extra) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Properties properties = createProperties(modId + "");
                GameItem gameItem = AccountMgr.getInstance()
                        .getCurrentGameInfo();
                int buttonId = extra == null ? 0 : extra.buttonId;
                properties.put("eventId", eventId);
                properties
                        .put("gameId",
                                String.valueOf(gameItem == null ? 0
                                        : gameItem.f_gameId));
                properties.put("nickname", getNickname());
                properties.put("modId", modId);
                properties.put("eventStartTime",
                        DateFormat.format(dateFormat, System.currentTimeMillis()));
                properties.put("buttonId", buttonId);
                sendAndLog(eventId+"", properties);
            }
        });
    }

    /**
     * Writes a debug line per event. When EnvironmentManager.isSwitchable() is true the whole
     * Properties text, values included, is logged; otherwise only the key set is. Text of 3072
     * characters or more is split into 3072-character pieces labelled 分段1, 分段2 and so on; e.g.
     * 7000 characters give pieces 0-3071, 3072-6143 and 6144-6999, labelled 1 to 3. Any exception
     * is swallowed so logging never disturbs reporting.
     */
    private static final void logEventProperties(String modId,
                                                 String eventId, Properties properties) {
        try {
            if (properties != null) {
                String tmpProperties;
                if (EnvironmentManager.isSwitchable()) {
                    tmpProperties = properties.toString();
                } else {
                    tmpProperties = properties.keySet().toString();
                }

                int strLen = tmpProperties.length();
                int eachLen = 1024 * 3;
                // Text strictly shorter than the limit goes out in one line; exactly 3072
                // characters take the split path and produce a single piece labelled 分段1.
                if (strLen < eachLen) {
                    TLog.d(TAG, "modId:" + modId + " eventId:" + eventId
                            + " properties:" + tmpProperties);
                } else {
                    int pos = 0;
                    int i = 0;
                    while (pos < strLen) {
                        // The last piece ends at strLen, so substring never reads past the end of
                        // the text.
                        int endPos = (pos + eachLen) >= strLen ? strLen : pos
                                + eachLen;
                        String str = tmpProperties.substring(pos, endPos);
                        pos += eachLen;
                        i += 1;
                        TLog.d(TAG, "modId:" + modId + " eventId:" + eventId
                                + " 分段" + i + ": " + str);
                    }
                }
            } else {
                TLog.d(TAG, "modId:" + modId + " eventId:" + eventId
                        + " properties:null");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Generic timer keyed by the event id text in pendingTimedEvents; stopTimerById with the same
     * eventId posts it, and a key equal to a fixed-id timer's replaces that timer's entry.
     */
    public static void startTimerById(int eventId, int modId, int gameId) {
        Properties properties = createProperties(modId + "");
        properties.put("gameId", gameId + "");
        properties.put("nickname", getNickname());
        MtaHelper.postEventDirect(AppContextHolder.getContext(), eventId + "", properties);
        pendingTimedEvents.put(eventId + "", properties);
    }

    /**
     * One-shot version of the startTimer20800 game list payload; list elements must again be
     * GameItem, and the start time is added after the list.
     */
    public static void reportEvent20801(List gameList) {
        Properties properties = createProperties("9");
        properties.put("nickname", getNickname());
        JSONArray gameArray = new JSONArray();
        if (gameList != null)
            for (int i = 0; i < gameList.size(); i++) {
                GameItem item = (GameItem) gameList.get(i);
                try {
                    JSONObject object = new JSONObject();
                    object.put("name", item.f_gameName);
                    object.put("id", item.f_gameId);
                    gameArray.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        properties.put("gamelist", gameArray.toString());
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        StatsReporter.sendAndLog("20801", properties);
    }

    /**
     * Sends module 2 with nickname as the only addition to the common fields.
     */
    public static void reportEvent20107(String phoneNumber) {
        Properties properties = createProperties("2");
        properties.put("nickname", getNickname());
        StatsReporter.sendAndLog("20107", properties);
    }

    public static void stopTimerById(int eventId) {
        // Removes and posts the entry stored by startTimerById, or any fixed-id timer with the
        // same key; without an entry nothing is sent.
        Properties properties = (Properties) pendingTimedEvents.remove(eventId + "");
        if (properties != null)
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(),
                    eventId + "", properties);
    }

    /**
     * Same module 502 payload as reportEvent21507, sent as 21510.
     */
    public static void reportEvent21510() {
        Properties properties = createProperties("502");
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("token", getToken());
        StatsReporter.sendAndLog("21510", properties);
    }

    /**
     * Module 2 event with nickname and a fresh start time.
     */
    public static void reportEvent20108() {
        Properties properties = createProperties("2");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        StatsReporter.sendAndLog("20108", properties);
    }

    /**
     * Posts the start of eventId under module modId and stores the properties in pendingModEvents
     * under the event id text, with current gameId, nickname and start time.
     */
    public static void startTimerByModId(int eventId, int modId) {
        Properties properties = createProperties(modId + "");
        GameItem gameItem = AccountMgr.getInstance()
                .getCurrentGameInfo();
        properties.put("gameId",
                String.valueOf(gameItem == null ? 0
                        : gameItem.f_gameId));
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        MtaHelper.postEventDirect(AppContextHolder.getContext(), eventId + "", properties);
        pendingModEvents.put(eventId + "", properties);
    }

    /**
     * Module 10 event with nickname and a fresh start time.
     */
    public static void reportEvent20903() {
        Properties properties = createProperties("10");
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(dateFormat,
                System.currentTimeMillis()));
        StatsReporter.sendAndLog("20903", properties);
    }

    /**
     * Builds a bare Properties without createProperties, holding the intent uri and task with
     * package, app version and device details; with no modId key, sendAndLog logs modId:null. task
     * must be non-null, while a null uri becomes "null".
     */
    public static void reportMainActivityNewIntent(String uri, String task) {
        Properties properties = new Properties();
        properties.put("uri",uri+"");
        properties.put("task",task);
        properties.put("packagename", AppContextHolder.getContext().getPackageName());
        properties.put("version", DeviceInfo.getInstance().getAppVersion());
        properties.put("versioncode", DeviceInfo.getInstance().getAppVersionCode());
        properties.put("systemversioncode", DeviceInfo.getInstance().getSdkVersion());
        properties.put("systemversionname", DeviceInfo.getInstance().getOsVersion());
        properties.put("devicebrand", DeviceInfo.getInstance().getBrand());
        properties.put("devicemodel", DeviceInfo.getInstance().getDeviceModel());
        sendAndLog("mainactivityonnewintent2", properties);
    }

    /**
     * Removes and posts the pendingModEvents entry stored under the modId text, using that same
     * text as the event name.
     */
    public static void stopTimerByModId(int modId) {
        Properties properties = (Properties) pendingModEvents.remove(modId + "");
        if (properties != null)
            MtaHelper.postEventKvDirect(AppContextHolder.getContext(), modId + "", properties);
    }


    // Events named by the screens that send them: each carries the common fields and its own
    // arguments under their names.
    private static final Map<String, Long> timers = new HashMap<>();

    private static void sendNamed(String eventName, Object... keyValues) {
        Properties properties = createProperties("app");
        for (int i = 0; i + 1 < keyValues.length; i += 2)
            properties.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        sendAndLog(eventName, properties);
    }

    private static void startTimer(String name) {
        synchronized (timers) {
            timers.put(name, System.currentTimeMillis());
        }
    }

    private static void stopTimer(String name) {
        Long start;
        synchronized (timers) {
            start = timers.remove(name);
        }
        if (start != null)
            sendNamed(name, "duration", System.currentTimeMillis() - start);
    }

    public static void startStayTimer() {
        startTimer("feedbackStay");
    }

    public static void stopStayTimer() {
        stopTimer("feedbackStay");
    }

    public static void startAddGameStat(List<GameItem> games) {
        startTimer("addGameStay");
    }

    public static void stopAddGameStat() {
        stopTimer("addGameStay");
    }

    public static void reportShareLinkToFriends(String title, String link, String source) {
        sendNamed("reportShareLinkToFriends", "title", title, "link", link, "source", source);
    }

    public static void reportShareLinkToWxSession(String title, String link, String source) {
        sendNamed("reportShareLinkToWxSession", "title", title, "link", link, "source", source);
    }

    public static void reportShareLinkToWxTimeline(String title, String link, String source) {
        sendNamed("reportShareLinkToWxTimeline", "title", title, "link", link, "source", source);
    }

    public static void reportShareLinkToQQ(String title, String link, String source) {
        sendNamed("reportShareLinkToQQ", "title", title, "link", link, "source", source);
    }

    public static void reportShareLinkToQZone(String title, String link, String source) {
        sendNamed("reportShareLinkToQZone", "title", title, "link", link, "source", source);
    }

    public static void reportRoleDeleteStart() {
        sendNamed("reportRoleDeleteStart");
    }

    public static void reportRoleDeleteSuccess() {
        sendNamed("reportRoleDeleteSuccess");
    }

    public static void reportRoleDeleteFail(int errType, int errCode, String errMsg, JSONObject data) {
        sendNamed("reportRoleDeleteFail", "errType", errType, "errCode", errCode, "errMsg", errMsg, "data", data);
    }

    public static void reportRoleAddStart(int gameId) {
        sendNamed("reportRoleAddStart", "gameId", gameId);
    }

    public static void reportRoleAddSuccess(int gameId) {
        sendNamed("reportRoleAddSuccess", "gameId", gameId);
    }

    public static void reportRoleAddFail(int errType, int errCode, String errMsg, JSONObject data, int gameId) {
        sendNamed("reportRoleAddFail", "errType", errType, "errCode", errCode, "errMsg", errMsg, "data", data, "gameId", gameId);
    }

    public static void report(String name, long value) {
        sendNamed("report", "name", name, "value", value);
    }

    public static void reportAddGamePage() {
        sendNamed("reportAddGamePage");
    }

    public static void reportPageExit(int pageType) {
        sendNamed("reportPageExit", "pageType", pageType);
    }

    public static void reportPageEnter(int pageType, int gameId) {
        sendNamed("reportPageEnter", "pageType", pageType, "gameId", gameId);
    }

    public static void reportLoadError(int pageType, int errCode, String url) {
        sendNamed("reportLoadError", "pageType", pageType, "errCode", errCode, "url", url);
    }

    public static void reportRefresh(int pageType, int gameId) {
        sendNamed("reportRefresh", "pageType", pageType, "gameId", gameId);
    }

    public static void reportEnterMain() {
        sendNamed("reportEnterMain");
    }

    public static void reportSubmitMoment() {
        sendNamed("reportSubmitMoment");
    }

    public static void reportQrCodeShare() {
        sendNamed("reportQrCodeShare");
    }

    public static void reportAccountManageClick(int gameId) {
        sendNamed("reportAccountManageClick", "gameId", gameId);
    }

    public static void reportDrawerRoleId(long roleId) {
        sendNamed("reportDrawerRoleId", "roleId", roleId);
    }

    public static void reportSelfRoleCardClick(int gameId, long roleId) {
        sendNamed("reportSelfRoleCardClick", "gameId", gameId, "roleId", roleId);
    }

    public static void reportOtherRoleCardClick(int gameId, long roleId, String userId) {
        sendNamed("reportOtherRoleCardClick", "gameId", gameId, "roleId", roleId, "userId", userId);
    }

    public static void reportMyRoleManageShown(long userId) {
        sendNamed("reportMyRoleManageShown", "userId", userId);
    }

    public static void reportGuestRoleManageShown() {
        sendNamed("reportGuestRoleManageShown");
    }

    public static void reportDrawerOpened() {
        sendNamed("reportDrawerOpened");
    }

    public static void reportSubmitClick() {
        sendNamed("reportSubmitClick");
    }

    public static void reportSubmitFailed(String reason) {
        sendNamed("reportSubmitFailed", "reason", reason);
    }

    public static void reportSubmitSuccess() {
        sendNamed("reportSubmitSuccess");
    }

    public static void reportPageShow() {
        sendNamed("reportPageShow");
    }

    public static void reportButtonClick(int buttonId, int gameId) {
        sendNamed("reportButtonClick", "buttonId", buttonId, "gameId", gameId);
    }

    public static void reportAboutPage() {
        sendNamed("reportAboutPage");
    }
}
