/*
 * One scheduled match, stored through the annotated table mapping and parsed from a server JSON
 * object. The JSON constructor reads each key with opt-style reads, so absent string keys become
 * empty strings and absent numbers become 0, except the two user ids, which default to -1. It also
 * asks AlarmStorage whether an alarm exists for this match and uses the answer to change the
 * status. EventGroup builds its items through the one-argument constructor, which takes the stage
 * name from the object's own "date" key.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.Match;
import com.tencent.gamehelper.storage.AlarmStorage;

import org.json.JSONObject;

@Table(version = 3)
public class ChartItem {

    /**
     * Read from the "mId" key and then used as the key for the alarm lookup in the JSON
     * constructor.
     */
    @Id(strategy = 1)
    public long mId;
    @Column
    public long eId;
    @Column
    public int leagueStatus;
    @Column
    public String leagueName;
    @Column
    public String leagueDate;
    @Column
    public String leagueTime;
    @Column
    public long leagueStamp;
    @Column
    public String teamaLogo;
    @Column
    public String teamaName;
    @Column
    public int teamaScore;
    @Column
    public String teambLogo;
    @Column
    public String teambName;
    @Column
    public int teambScore;
    @Column
    public int liveStatus;
    @Column
    public String sName;
    @Column
    public String videoJson; // 直播比赛URL信息
    @Column
    public long videoGroupId; // 录像视频列表
    @Column
    public long imageGroupId; // 集锦视频列表
    @Column
    public String leagueIcon;
    @Column
    public int buttonId; // 赛事菜单id
    @Column
    public String menuList; // 赛事菜单列表
    @Column
    public String bannerList; // 赛事轮播banner
    @Column
    public int subGameId;

    @Column
    public String vid; //置顶视频id
    @Column
    public String vidtime; //置顶时间戳
    @Column
    public long teamauserid;
    @Column
    public long teambuserid;
    @Column
    public long stime; //比赛时间戳
    @Column
    public int hastopvideo; //是否支持置顶视频
    @Column
    public int hasvideorecord; //是否支持视频录制
    @Column
    public String videotime; //视频时长
    @Column
    public String desc; //视频描述

    @Column
    public long aid;
    @Column
    public long bid;
    @Column
    public long eventid;
    @Column
    public long moduleid;

    @Column
    public String param;
    public Match match;

    /**
     * Sets only mId and leagueName; every other field keeps the Java default (0 or null), whereas
     * the JSON constructor leaves strings empty rather than null.
     */
    public ChartItem(long id, String name) {
        this.mId = id;
        this.leagueName = name;
    }

    /**
     * 赛程
     */
    public ChartItem(JSONObject jsonObject, String date) {
        mId = StringUtil.getJsonLongOrZero(jsonObject, "mId");
        eId = StringUtil.getJsonLongOrZero(jsonObject, "eId");
        leagueName = jsonObject.optString("title");
        leagueDate = jsonObject.optString("date");
        // sName comes from the argument, not from a JSON key; through the one-argument constructor
        // it equals leagueDate.
        sName = date;
        leagueTime = jsonObject.optString("time");
        leagueStamp = StringUtil.getJsonLongOrZero(jsonObject, "timestamp");
        // mId must already be assigned because the alarm check uses it, and only a status of 0 can
        // be replaced: status 0 with an alarm of kind 1 stored for this mId becomes 3, while a
        // status of 1 or 2 stays unchanged.
        leagueStatus = jsonObject.optInt("status");
        // a stored alarm for this match switches status 0 to 3
        if (leagueStatus == 0 && AlarmStorage.getInstance().getAlarmItem(1, mId) != null) {
            leagueStatus = 3;
        }
        teamaName = jsonObject.optString("namea");
        teamaLogo = jsonObject.optString("logoa");
        teamaScore = jsonObject.optInt("scorea");
        teambName = jsonObject.optString("nameb");
        teambLogo = jsonObject.optString("logob");
        teambScore = jsonObject.optInt("scoreb");
        liveStatus = jsonObject.optInt("isLive");
        videoGroupId = StringUtil.getJsonLongOrZero(jsonObject, "vGroupId");
        imageGroupId = StringUtil.getJsonLongOrZero(jsonObject, "iGroupId");
        leagueIcon = jsonObject.optString("icon");
        buttonId = jsonObject.optInt("buttonId");
        menuList = jsonObject.optString("menuList");
        bannerList = jsonObject.optString("bannerList");
        videoJson = jsonObject.optString("video");
        // When the key is absent, the support-info parser is never called.
        if (jsonObject.has("supInfo")) {
            match = Match.parseMatchSupportInfo(jsonObject.optJSONObject("supInfo"));
        }
        subGameId = jsonObject.optInt("groupGameId");

        vid = jsonObject.optString("vid");
        vidtime = jsonObject.optString("vidtime");
        // A default of -1 separates a missing user id from an id of 0, which is the default for
        // the other long fields here.
        teamauserid = jsonObject.optLong("aUserId", -1);
        teambuserid = jsonObject.optLong("bUserId", -1);
        stime = jsonObject.optLong("stime");
        hastopvideo = jsonObject.optInt("hasTopVideo");
        hasvideorecord = jsonObject.optInt("hasVideoRecord");
        videotime = jsonObject.optString("videoTime");
        desc = jsonObject.optString("desc");

        aid = jsonObject.optLong("aid");
        bid = jsonObject.optLong("bid");
        eventid = jsonObject.optLong("eventId");
        moduleid = jsonObject.optLong("modId");
        param = jsonObject.optString("param", "");
    }

    public ChartItem(JSONObject jsonObject) {
        // Passes the object's own "date" value as the stage name.
        this(jsonObject, jsonObject.optString("date"));
    }

    @Override
    public String toString() {
        // Lists fields only up to subGameId; vid, stime, the ids after it, param and match are not
        // printed.
        return "ChartItem{" +
                "mId=" + mId +
                ", eId=" + eId +
                ", leagueStatus=" + leagueStatus +
                ", leagueName='" + leagueName + '\'' +
                ", leagueDate='" + leagueDate + '\'' +
                ", leagueTime='" + leagueTime + '\'' +
                ", leagueStamp=" + leagueStamp +
                ", teamaLogo='" + teamaLogo + '\'' +
                ", teamaName='" + teamaName + '\'' +
                ", teamaScore=" + teamaScore +
                ", teambLogo='" + teambLogo + '\'' +
                ", teambName='" + teambName + '\'' +
                ", teambScore=" + teambScore +
                ", liveStatus=" + liveStatus +
                ", sName='" + sName + '\'' +
                ", videoJson='" + videoJson + '\'' +
                ", videoGroupId=" + videoGroupId +
                ", imageGroupId=" + imageGroupId +
                ", leagueIcon='" + leagueIcon + '\'' +
                ", buttonId=" + buttonId +
                ", menuList='" + menuList + '\'' +
                ", bannerList='" + bannerList + '\'' +
                ", subGameId='" + subGameId + '\'' +
                '}';
    }
}
