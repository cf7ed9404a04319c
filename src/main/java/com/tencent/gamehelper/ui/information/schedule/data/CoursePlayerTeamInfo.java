/*
 * Persisted team name and icon tied to a midid, built from plain arguments instead of JSON.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;

/**
 * 战队数据
 */
@Table(version = 1)
public class CoursePlayerTeamInfo {
    @Id(strategy = 1)
    public long midid;
    @Column
    public String palyerteamname;
    @Column
    public String palyerteamicon;
    @Column
    public int isfirst;

    /**
     * Copies the arguments unchanged with no checks, so null names or icons are stored as given.
     */
    public static CoursePlayerTeamInfo parseInfo(String palyerteamname, String palyerteamicon, long midid, int isfirst) {
        CoursePlayerTeamInfo info = new CoursePlayerTeamInfo();
        info.midid = midid;
        info.palyerteamname = palyerteamname;
        info.palyerteamicon = palyerteamicon;
        info.isfirst = isfirst;
        return info;
    }
}
