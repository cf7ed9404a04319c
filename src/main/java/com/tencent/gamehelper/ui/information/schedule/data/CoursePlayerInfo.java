/*
 * Persisted per-player statistics for one match, copied field by field from a JSON object, with
 * midid taken from the caller.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;

import org.json.JSONObject;

/**
 * 战队选手数据
 */
@Table(version = 3)
public class CoursePlayerInfo {

    @Id(strategy = 1)
    public long midid;

    @Column
    public String playername;

    /**
     * The statistics are kept as strings exactly as optString returns them, with no numeric
     * parsing or validation.
     */
    @Column
    public String playerkd;

    @Column
    public String playerassist;

    @Column
    public String playerkill;

    @Column
    public String playerdeath;

    @Column
    public String playermvp;

    @Column
    public String playeravatar;

    @Column
    public String flag;

    @Column
    public String headshot;

    @Column
    public long userid;

    public static CoursePlayerInfo parseInfo(JSONObject object, long midid) {
        // A null object returns null. Missing text keys become empty strings, and a missing userId
        // becomes 0.
        if (object == null) {
            return null;
        }
        CoursePlayerInfo info = new CoursePlayerInfo();
        info.midid = midid;
        info.playername = object.optString("nick");
        info.playerkd = object.optString("kd");
        info.playerassist = object.optString("assist");
        info.playerkill = object.optString("kill");
        info.playerdeath = object.optString("death");
        info.playermvp = object.optString("mvp");
        info.playeravatar = object.optString("avatar");
        info.flag = object.optString("flag");
        info.headshot = object.optString("headshot");
        info.userid = object.optLong("userId");
        return info;
    }
}
