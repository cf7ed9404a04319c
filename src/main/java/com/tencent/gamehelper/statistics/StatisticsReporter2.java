/*
 * Builds analytics events for banners, news items, tabs, channels, shares, ad clicks and request
 * results, and hands each one to GameStat. Most methods start from createProperties, which takes
 * common properties from GameStat.getCommonProperties for a page or channel id. They then add
 * fields converted to strings, enrich the event with the current nickname, role area and server,
 * game id or cached info data, and send it under an event id through sendEventWithDefaultContext.
 * A few methods work in pairs instead: reportAdClick caches event 21001 and reportAdDismiss
 * flushes it, while reportDetailEvent caches an event with a blank eventOverTime that
 * reportOverTime later flushes with a timestamp. Values joined with "" turn a null into the text
 * "null" unless the code checks for null first and puts "" instead.
 */
package com.tencent.gamehelper.statistics;

import android.os.Bundle;
import android.text.format.DateFormat;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.InfoCacheStorage;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Holds no state of its own; every call reads the account, role and game that are current when it
 * runs, so an event reflects whichever game is active at that moment.
 */
public class StatisticsReporter2 {

    /**
     * Delegates to reportBannerDetail with style fixed to "banner" and all four gicp fields set to
     * "", so banner clicks always send those keys empty.
     */
    public static void reportBannerClick(String title, String url, long infoId, int eventId, int pageId, int type, int banner, int channelPosition, int subChannelPosition, int position, String iRecommendedID, String iRecommendedAlgID, long channelId, String docid, String taskId, String pageType) {
        reportBannerDetail(title, url, infoId, eventId, pageId, type, "banner", banner, channelPosition, subChannelPosition, position, iRecommendedID, iRecommendedAlgID, channelId, docid, taskId, pageType,"","","","");
    }

    /**
     * Carries the same location fields as reportBannerDetail but has no style, channelId,
     * recommendation or gicp keys; pos1 is stored as a boxed Integer here, while
     * reportBannerDetail stores it as a string.
     */
    public static void reportBannerPosition(String title, String url, long infoId, int eventId, int pageId, int type, int banner, int channelPosition, int subChannelPosition, int position) {
        Properties properties = createProperties("" + pageId);
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        properties.put("detailtitle", "" + title);
        properties.put("detailurl", "" + url);
        properties.put("detailid", "" + infoId);
        properties.put("type", "" + type);
        properties.put("banner", "" + banner);
        properties.put("channelPos", "" + channelPosition);
        properties.put("subChannelPos", "" + subChannelPosition);
        properties.put("pos1", position);
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // When no role is selected, areaId and serverId become "" rather than the text "null"; the
        // gameId key follows the same rule.
        properties.put("areaId", (currentRole != null) ? "" + currentRole.f_areaId : "");
        properties.put("serverId", (currentRole != null) ? "" + currentRole.f_serverId : "");
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", (currentGame != null) ? "" + currentGame.f_gameId : "");
        GameStat.sendEventWithDefaultContext("" + eventId, properties);
    }

    /**
     * The most complete banner event; title, url, docid, taskId and pageType are joined with "",
     * so a null arrives as "null", while the recommendation and gicp fields are checked for null
     * and become "".
     */
    public static void reportBannerDetail(String title, String url, long infoId, int eventId, int pageId, int type, String style, int banner, int channelPosition, int subChannelPosition, int position, String iRecommendedID, String iRecommendedAlgID, long channelId, String docid, String taskId, String pageType, String gicpChannel, String gicpAlgoType, String gicpType, String gicpRecall) {
        Properties properties = createProperties("" + pageId);
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        properties.put("detailtitle", "" + title);
        properties.put("detailurl", "" + url);
        properties.put("detailid", "" + infoId);
        properties.put("type", "" + type);
        properties.put("style", "" + style);
        properties.put("banner", "" + banner);
        properties.put("channelPos", "" + channelPosition);
        properties.put("subChannelPos", "" + subChannelPosition);
        properties.put("pos1", "" + position);
        properties.put("channelId", "" + channelId);
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        properties.put("areaId", (currentRole != null) ? "" + currentRole.f_areaId : "");
        properties.put("serverId", (currentRole != null) ? "" + currentRole.f_serverId : "");
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", (currentGame != null) ? "" + currentGame.f_gameId : "");
        properties.put("iRecommendedID", (iRecommendedID != null) ? "" + iRecommendedID : "");
        properties.put("iRecommendedAlgID", (iRecommendedAlgID != null) ? "" + iRecommendedAlgID : "");
        properties.put("docid", "" + docid);
        properties.put("taskId", "" + taskId);
        properties.put("pageType", "" + pageType);
        properties.put("gicpChannel", gicpChannel != null ? "" + gicpChannel : "");
        properties.put("gicpAlgoType", gicpAlgoType != null ? "" + gicpAlgoType : "");
        properties.put("gicpType", gicpType != null ? "" + gicpType : "");
        properties.put("gicpRecall", gicpRecall != null ? "" + gicpRecall : "");
        GameStat.sendEventWithDefaultContext("" + eventId, properties);
    }

    /**
     * Uses page id "141" and event id "149600"; the banner name is the only field added to the
     * common properties.
     */
    public static void reportBannerShow(String banner) {
        Properties properties = createProperties("141");
        properties.put("banner", "" + banner);
        GameStat.sendEventWithDefaultContext("149600", properties);
    }

    /**
     * isLive is stored as a boxed Integer, not a string, on page "141" under event "120500".
     */
    public static void reportLeague(int isLive, String leagueName) {
        Properties properties = createProperties("141");
        properties.put("isLive", isLive);
        properties.put("leagueName", "" + leagueName);
        GameStat.sendEventWithDefaultContext("120500", properties);
    }

    /**
     * Skips createProperties, so no common properties are attached; adName is left out entirely
     * when null, and the event is only cached under ids 11 and 21001 until reportAdDismiss flushes
     * it.
     */
    public static void reportAdClick(String adName, int gameID) {
		Properties properties = new Properties();
		properties.put("gameId", "" + gameID);
        properties.put("nickname", getNickname());
        if (adName != null) {
            properties.put("adName", "" + adName);
        }
		GameStat.reportCachedEvent(11, 21001, properties);
    }

    /**
     * Flushes event 21001 cached by reportAdClick, so it only has an effect after a click has been
     * reported.
     */
    public static void reportAdDismiss() {
		GameStat.flushEvent(21001);
    }

    /**
     * Sends only the common properties for page "620" under event "23600".
     */
    public static void reportAppLaunch() {
        Properties properties = createProperties("620");
        GameStat.sendEventWithDefaultContext("23600", properties);
    }

    /**
     * The type argument is used as the event id. gameId falls back to "0" here, not "", and
     * detailid is stored as a boxed Long; docid is added only when the info is found in
     * InfoCacheStorage, and it is "" if that entry has no docid.
     */
    public static void reportDetailClick(int type, int pageId, long infoId, String title, String url) {
        Properties properties = createProperties("" + pageId);
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + ((currentGame != null) ? currentGame.f_gameId : 0));
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        properties.put("detailid", infoId);
        properties.put("detailtitle", "" + title);
        properties.put("content", "" + url);
        InformationBean info = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
        if (info != null) {
            properties.put("docid", (info.f_docid != null) ? "" + info.f_docid : "");
        }
        GameStat.sendEventWithDefaultContext("" + type, properties);
    }

    /**
     * Every event built here starts with GameStat's common properties for the given id; callers
     * pass page ids, fixed channel codes or other strings such as a title, as they stand.
     */
    private static Properties createProperties(String pureWorldChannelId) {
        return GameStat.getCommonProperties(pureWorldChannelId);
    }

    /**
     * Turns a null user id into "" so that the Properties put never receives null.
     */
    private static String getUserId() {
        String userId = AccountManager.getUserId();
        return (userId == null) ? "" : userId;
    }

    /**
     * Turns a null token into "", the same rule getUserId uses.
     */
    private static String getToken() {
        String token = AccountManager.getToken();
        return (token == null) ? "" : token;
    }

    /**
     * getLoginAccountOrEmpty supplies an account object even when logged out; a null nickname
     * becomes "".
     */
    private static String getNickname() {
        String nickname = AccountManager.getLoginAccountOrEmpty().getNickName();
        return (nickname == null) ? "" : nickname;
    }

    /**
     * eventPageId feeds the common properties, while pageId is used as the event id; page is
     * stored as a boxed Integer.
     */
    public static void reportTabPage(int eventPageId, int pageId, String tabName, int page) {
        Properties properties = createProperties("" + eventPageId);
        properties.put("tabName", "" + tabName);
        properties.put("page", page);
        GameStat.sendEventWithDefaultContext("" + pageId, properties);
    }

    /**
     * consumeTime is sent with a unit suffix, so 250 becomes "250ms"; gameId falls back to 0, and
     * the common properties come from page "6".
     */
    public static void reportConsumeTime(int eventId, String title, String url, String type, String infoId, int consumeTime) {
        Properties properties = createProperties("6");
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = (currentGame != null) ? currentGame.f_gameId : 0;
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        properties.put("gameId", "" + gameId);
        properties.put("detailtitle", "" + title);
        properties.put("detailurl", "" + url);
        properties.put("detailClass", "" + type);
        properties.put("detailid", "" + infoId);
        properties.put("consumeTime", consumeTime + "ms");
        GameStat.sendEventWithDefaultContext("" + eventId, properties);
    }

    /**
     * Has no common properties; it passes the current formatted time as eventOverTime to
     * flushEventWithProperties for eventId, to complete an event that reportDetailEvent cached
     * with eventOverTime blank.
     */
    public static void reportOverTime(int eventId) {
        Properties properties = new Properties();
        properties.put("eventOverTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        GameStat.flushEventWithProperties(eventId, properties);
    }

    /**
     * Info fields are added only when the bundle holds iInfoId; the containsKey check matters
     * because Bundle.getLong returns 0 for a missing key.
     */
    public static void reportShare(String url, String title, String summary, Bundle data) {
        Properties properties = createProperties("504");
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        properties.put("userId", getUserId());
        properties.put("targetUrl", "" + url);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        if (data != null && data.containsKey("iInfoId")) {
            long infoId = data.getLong("iInfoId");
            // iInfoId and detailid are both stored as boxed Longs; detailtitle becomes "" when the
            // info is not cached, and docid is added only for a cached info, as "null" if that
            // info has no docid.
            properties.put("iInfoId", infoId);
            properties.put("detailid", infoId);
            InformationBean infoBean = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
            properties.put("detailtitle", (infoBean != null) ? "" + infoBean.f_title : "");
            if (infoBean != null) {
                properties.put("docid", "" + infoBean.f_docid);
            }
        }
        GameStat.sendEventWithDefaultContext("21700", properties);
    }

    /**
     * The type argument is sent under channelName on channel "540" with event "22624".
     */
    public static void reportChannel(long channelId, String type) {
        Properties properties = createProperties("540");
        properties.put("channelId", "" + channelId);
        properties.put("channelName", "" + type);
        GameStat.sendEventWithDefaultContext("22624", properties);
    }

    /**
     * pageid is sent under the key "name", not as a page id, under event "90030".
     */
    public static void reportTitleName(String title, String pageid) {
        Properties properties = createProperties("401");
        properties.put("title", "" + title);
        properties.put("name", "" + pageid);
        GameStat.sendEventWithDefaultContext("90030", properties);
    }

    /**
     * Shares page "401" with reportTitleName but uses event "90028".
     */
    public static void reportChannelName(long channelId, String channelName) {
        Properties properties = createProperties("401");
        properties.put("channelId", "" + channelId);
        properties.put("channelName", "" + channelName);
        GameStat.sendEventWithDefaultContext("90028", properties);
    }

    /**
     * Same as reportTabPage without the page number: eventPageId goes to the common properties and
     * pageId is the event id.
     */
    public static void reportTabName(int eventPageId, int pageId, String tabName) {
        Properties properties = createProperties("" + eventPageId);
        properties.put("tabName", "" + tabName);
        GameStat.sendEventWithDefaultContext("" +pageId, properties);
    }

    /**
     * Sends through sendEventWithProps with the application context from AppContextHolder instead
     * of the default context.
     */
    public static void reportGlobalConfig() {
        Properties properties = createProperties("540");
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "22621", properties);
    }

    /**
     * Has no common properties; eventOverTime is blank and the event is cached under 6 and
     * eventId, so a later reportOverTime(eventId) supplies the end time. gameId falls back to 0.
     */
    public static void reportDetailEvent(int eventId,String detailtitle,String detailurl,String detailClass,String detailid) {
        Properties properties = new Properties();
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = (currentGame != null) ? currentGame.f_gameId : 0;
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        properties.put("eventOverTime", "");
        properties.put("gameId", "" + gameId);
        properties.put("detailtitle", "" +detailtitle);
        properties.put("detailurl", "" + detailurl);
        properties.put("detailClass", "" + detailClass);
        properties.put("detailid", "" + detailid);
        GameStat.reportCachedEvent(6, eventId, properties);
    }

    /**
     * Sends nothing when the bean is null, eventId is 0 or the bean's info id is zero or negative;
     * otherwise it builds a "gicp" event from the bean's recommendation and gicp fields, with null
     * fields set to "".
     */
    public static void reportInfoGicp(InformationBean informationBean,int eventId, int pageId,int channelPosition, int subChannelPosition,long channelId) {
        if (informationBean == null) {
            return;
        }
        if (eventId == 0) {
            return;
        }
        if (informationBean.f_infoId <= 0) {
            return ;
        }

        Properties properties = createProperties("" + pageId);
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        properties.put("channelPos", "" + channelPosition);
        properties.put("subChannelPos", "" + subChannelPosition);
        properties.put("channelId", "" + channelId);
        Role currentRole;
        // For the DNF IP the role is the main role of the current sub-game; otherwise it is the
        // account's current role. Either may be null, which leaves areaId and serverId empty.
        if (GameManager.isDNFIP()) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            currentRole = RoleManager.getInstance().getMainRoleByGameId(subGameId);
        } else {
            currentRole = AccountMgr.getInstance().getCurrentRole();
        }
        properties.put("areaId", (currentRole != null) ? "" + currentRole.f_areaId : "");
        properties.put("serverId", (currentRole != null) ? "" + currentRole.f_serverId : "");
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", (currentGame != null) ? "" + currentGame.f_gameId : "");
        properties.put("reportType", "gicp");
        properties.put("iInfoId", "" + informationBean.f_infoId);
        properties.put("iTitle", (informationBean.f_title != null) ? informationBean.f_title : "");
        // The type key carries the bean's f_isVideo value.
        properties.put("type",  "" + informationBean.f_isVideo);
        properties.put("iRecommendedID", (informationBean.f_recommendedId != null) ? "" + informationBean.f_recommendedId : "");
        properties.put("iRecommendedAlgID", (informationBean.f_recommendedAlgId != null) ? "" + informationBean.f_recommendedAlgId : "");
        properties.put("docid", (informationBean.f_docid != null) ? "" + informationBean.f_docid : "");
        properties.put("pageType", (informationBean.f_pageType != null) ? "" + informationBean.f_pageType : "");
        properties.put("taskId", (informationBean.f_taskId != null) ? "" + informationBean.f_taskId : "");
        // eventOverTime is raw epoch milliseconds, while eventStartTime above is formatted with
        // TIME_FORMAT; both are taken at send time.
        properties.put("eventOverTime", "" + System.currentTimeMillis());
        properties.put("gicpChannel", informationBean.f_gicpChannel != null ? "" + informationBean.f_gicpChannel : "");
        properties.put("gicpAlgoType", informationBean.f_gicpAlgoType != null ? "" + informationBean.f_gicpAlgoType : "");
        properties.put("gicpType", informationBean.f_gicpType != null ? "" + informationBean.f_gicpType : "");
        properties.put("gicpRecall", informationBean.f_gicpRecall != null ? "" + informationBean.f_gicpRecall : "");
        GameStat.sendEventWithDefaultContext("" + eventId, properties);
    }

    /**
     * Does nothing for a null bean. The parameters are used as they stand: title goes to
     * createProperties, iInfoId is stored as channelId and type is the event id.
     */
    public static void reportInfoItem(InformationBean informationBean,String type,String title,long iInfoId,String channelName) {
        if (informationBean == null) {
            return;
        }
        Properties properties = createProperties("" + title);
        properties.put("channelId", "" + iInfoId);
        properties.put("channelName", "" + channelName);
        // A positive momentId takes precedence over the info id, so momentId 5 with f_infoId 900
        // sends infoId "5", while momentId 0 sends "900".
        if (informationBean.momentId > 0) {
            properties.put("infoId","" + informationBean.momentId);
        } else {
            properties.put("infoId","" + informationBean.f_infoId);
        }
        properties.put("title", (informationBean.f_title != null) ? informationBean.f_title : "");
        properties.put("type",  "" + informationBean.f_infoReportType);
        properties.put("iRecommendedID", (informationBean.f_recommendedId != null) ? "" + informationBean.f_recommendedId : "");
        properties.put("iRecommendedAlgID", (informationBean.f_recommendedAlgId != null) ? "" + informationBean.f_recommendedAlgId : "");
        properties.put("docid", (informationBean.f_docid != null) ? "" + informationBean.f_docid : "");
        properties.put("gicpChannel", informationBean.f_gicpChannel != null ? "" + informationBean.f_gicpChannel : "");
        properties.put("gicpAlgoType", informationBean.f_gicpAlgoType != null ? "" + informationBean.f_gicpAlgoType : "");
        properties.put("gicpType", informationBean.f_gicpType != null ? "" + informationBean.f_gicpType : "");
        properties.put("gicpRecall", informationBean.f_gicpRecall != null ? "" + informationBean.f_gicpRecall : "");
        // tag is added only when keywords exist, so the key is absent rather than "null".
        if(informationBean.f_keyWords != null){
            properties.put("tag", "" + informationBean.f_keyWords);
        }
        properties.put("top", "" + informationBean.f_isTop);
        // roleJob comes from the main role of the current sub-game and is left out when no such
        // role exists.
        Role currentRole = RoleManager.getInstance().getMainRoleByGameId(AccountMgr.getInstance().getCurrentSubGameId());
        if (currentRole != null) {
            properties.put("roleJob", "" + currentRole.f_roleJob);
        }
        GameStat.sendEventWithDefaultContext("" + type, properties);
    }

    /**
     * Sends the data string together with channel position, role area and server, and game id; a
     * null data value arrives as "null".
     */
    public static void reportDataChannel(String data,int eventId, int pageId,int channelPosition, int subChannelPosition,long channelId) {
        Properties properties = createProperties("" + pageId);
        properties.put("data", "" + data);
        properties.put("nickname", getNickname());
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        properties.put("channelPos", "" + channelPosition);
        properties.put("subChannelPos", "" + subChannelPosition);
        properties.put("channelId", "" + channelId);
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        properties.put("areaId", (currentRole != null) ? "" + currentRole.f_areaId : "");
        properties.put("serverId", (currentRole != null) ? "" + currentRole.f_serverId : "");
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", (currentGame != null) ? "" + currentGame.f_gameId : "");
        GameStat.sendEventWithDefaultContext("" + eventId, properties);
    }

    /**
     * An iInfoId of -1 skips all info fields. Otherwise infoId and detailid are boxed Longs, and
     * docid and detailtitle are added only when the info is cached. eventId is used directly as
     * the event id.
     */
    public static void reportInfoTarget(String eventId,long iInfoId, String targetId) {

        Properties properties = createProperties("540");

        if (iInfoId != -1) {
            properties.put("infoId", iInfoId);
            properties.put("detailid", iInfoId);
            InformationBean infoBean = InfoCacheStorage.getInstance().getInfoByInfoId(iInfoId);
            if (infoBean != null) {
                properties.put("docid", "" + infoBean.f_docid);
                properties.put("detailtitle", "" + infoBean.f_title);
            }
        }
        if (targetId != null) {
            properties.put("targetId", "" + targetId);
        }
        GameStat.sendEventWithDefaultContext(eventId, properties);
    }

    /**
     * The type argument is stored as detailid, and iInfoId is used only to look up docid in the
     * cache; event is the event id.
     */
    public static void reportInfoDetail(String type, long iInfoId, String content, String event,String detailtitle) {
        Properties properties = createProperties("7");
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = (currentGame != null) ? currentGame.f_gameId : 0;
        properties.put("gameId", "" + gameId);
        properties.put("nickname", getNickname());
        properties.put("detailid", "" + type);
        properties.put("content", "" +content);
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        properties.put("detailtitle", "" +detailtitle);
        InformationBean informationBean = InfoCacheStorage.getInstance().getInfoByInfoId(iInfoId);
        if (informationBean != null) {
            properties.put("docid", (informationBean.f_docid != null) ? "" + informationBean.f_docid : "");
        }
        GameStat.sendEventWithDefaultContext(event, properties);
    }

    /**
     * pageId is the event id and eventPageId feeds the common properties. tag uses the List's
     * toString, so ["a","b"] is sent as "[a, b]". Unlike reportBannerDetail, the gicp fields here
     * are not checked for null and arrive as "null".
     */
    public static void reportInfoList(String detailTitle, long infoId, String pageId, String eventPageId, String type, String style, List tag, int top, String iRecommendedID, String iRecommendedAlgID, long channelId, String channelName, String docid, String gicpChannel, String gicpAlgoType, String gicpType, String gicpRecall) {
        Properties properties = createProperties("" + eventPageId);
        properties.put("title", "" + detailTitle);
        properties.put("infoId", "" + infoId);
        properties.put("channelId", "" + channelId);
        properties.put("channelName", "" + channelName);
        properties.put("type", "" + type);
        properties.put("style", "" + style);
        if(tag != null) {
            properties.put("tag", "" + tag);
        }
        properties.put("top", "" + top);
        properties.put("docid", "" + docid);
        properties.put("iRecommendedID", (iRecommendedID != null) ? "" + iRecommendedID : "");
        properties.put("iRecommendedAlgID", (iRecommendedAlgID != null) ? "" + iRecommendedAlgID : "");
        // Same sub-game main-role lookup as reportInfoItem; roleJob is left out when no role is
        // found.
        Role currentRole = RoleManager.getInstance().getMainRoleByGameId(AccountMgr.getInstance().getCurrentSubGameId());
        if (currentRole != null) {
            properties.put("roleJob", "" + currentRole.f_roleJob);
        }
        properties.put("gicpChannel", "" + gicpChannel);
        properties.put("gicpAlgoType", "" + gicpAlgoType);
        properties.put("gicpType", "" + gicpType);
        properties.put("gicpRecall", "" + gicpRecall);
        GameStat.sendEventWithDefaultContext("" + pageId, properties);
    }


    /**
     * detailId is sent under "result" and code as a boxed Integer; the JSON data is serialised
     * with toString and becomes "" when null, as the message does.
     */
    public static void reportResultData(int eventId,int detailId, int code, String message, JSONObject data) {
        Properties properties = createProperties("6");
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = (currentGame != null) ? currentGame.f_gameId : 0;
        properties.put("gameId", "" + gameId);
        properties.put("result", detailId);
        properties.put("returnCode", code);
        properties.put("returnMsg", (message != null) ? message : "");
        properties.put("data", (data != null) ? data.toString() : "");
        GameStat.sendEventWithDefaultContext("" + eventId, properties);
    }

    /**
     * eventId is passed to createProperties while pageId is used as the event id; a null
     * resultMessage is sent as "null".
     */
    public static void reportResultCode(int resultCode, String resultMessage, int pageId, int eventId) {
        Properties properties = createProperties("" + eventId);
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = (currentGame != null) ? currentGame.f_gameId : 0;
        properties.put("gameId", "" + gameId);
        properties.put("returnCode", resultCode);
        properties.put("returnMsg", "" + resultMessage);
        properties.put("eventStartTime", DateFormat.format(GameStat.TIME_FORMAT, System.currentTimeMillis()));
        GameStat.sendEventWithDefaultContext("" + pageId, properties);
    }

    /**
     * The caller's properties are copied over the common ones with putAll, so a caller key
     * replaces a common key of the same name; a null argument sends only the common properties for
     * "52".
     */
    public static void reportWithExtras(Properties properties) {
        Properties props = createProperties("52");
        if(properties != null) {
            props.putAll(properties);
        }
        GameStat.sendEventWithDefaultContext("148400", props);
    }

    // The names other callers use for the reports above.
    public static void reportInfoClick(String title, String url, Long infoId, int eventId, int pageId, int type, int banner, int channelPosition, int subChannelPosition, int position, String iRecommendedID, String iRecommendedAlgID, long channelId, String docid, String taskId, String pageType) {
        reportBannerClick(title, url, infoId == null ? 0 : infoId, eventId, pageId, type, banner, channelPosition, subChannelPosition, position, iRecommendedID, iRecommendedAlgID, channelId, docid, taskId, pageType);
    }

    public static void reportInfoShare(String url, String title, String summary, Bundle data) {
        reportShare(url, title, summary, data);
    }

    public static void reportInfoDetailEnter(int eventId, String title, String url, String detailClass, String detailId) {
        reportDetailEvent(eventId, title, url, detailClass, detailId);
    }

    public static void reportInformationEvent(String eventId, long infoId, String targetId) {
        reportInfoTarget(eventId, infoId, targetId);
    }

    public static void reportInfoDetailExit(int eventId) {
        reportOverTime(eventId);
    }

    public static void reportPageLeave(int eventId) {
        reportOverTime(eventId);
    }

    public static void reportHomeFunctionOpen(String name, int buttonId) {
        Properties properties = createProperties("");
        properties.put("name", String.valueOf(name));
        properties.put("buttonId", String.valueOf(buttonId));
        GameStat.reportEventWithProperties("homeFunctionOpen", "info", properties);
    }

    public static void reportCommentSort(String infoId, String sortType) {
        Properties properties = createProperties("");
        properties.put("infoId", String.valueOf(infoId));
        properties.put("sortType", String.valueOf(sortType));
        GameStat.reportEventWithProperties("commentSort", "info", properties);
    }

    public static void reportVideoPlay(Properties properties) {
        GameStat.reportEventWithProperties("videoPlay", "info", properties);
    }

    /** The reports are sent as they are made, so nothing waits to be flushed. */
    public static void flushReports() {
    }
}
