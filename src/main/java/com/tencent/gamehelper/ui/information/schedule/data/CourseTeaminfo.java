/*
 * Turns the "teams" array of a response into persisted team entries, each tagged with the caller's
 * gameid.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 战队数据
 */
@Table(version = 1)
public class CourseTeaminfo {
    @Id(strategy = 1)
    public long gameid;

    @Column
    public long clubid;

    @Column
    public String teamname;

    @Column
    public String teamavatar;

    public static ArrayList<CourseTeaminfo> parseInfos(JSONObject jObject, long gameid) {
        // A null object returns null, while a missing or empty array yields an empty list, so both
        // results need handling.
        if (jObject == null) {
            return null;
        }


        ArrayList<CourseTeaminfo> courseTeaminfos = new ArrayList<>();
        JSONArray array = jObject.optJSONArray("teams");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject teamObj = array.optJSONObject(i);
                // Non-object entries are skipped. Missing clubId becomes 0, and missing name or
                // avatar become empty strings.
                if(teamObj == null )continue;
                CourseTeaminfo courseTeaminfo = new CourseTeaminfo();
                courseTeaminfo.gameid = gameid;
                courseTeaminfo.clubid = teamObj.optLong("clubId");
                courseTeaminfo.teamname = teamObj.optString("name");
                courseTeaminfo.teamavatar= teamObj.optString("avatar");
                courseTeaminfos.add(courseTeaminfo);
            }
        }
        return courseTeaminfos;
    }
}
