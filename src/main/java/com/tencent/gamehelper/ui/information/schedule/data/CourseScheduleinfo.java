/*
 * Turns the "conferences" array of a response into persisted entries, each tagged with the gameid
 * the caller passes.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赛程列表数据
 */
@Table(version = 1)
public class CourseScheduleinfo {
    @Id(strategy = 1)
    public long gameid;

    @Column
    public long eid;

    @Column
    public String scheduletitle;

    public static ArrayList<CourseScheduleinfo> parseInfos(JSONObject jObject, long gameid) {
        // A null object returns null, but a missing or empty array returns an empty list, so
        // callers must handle both results.
        if (jObject == null) {
            return null;
        }


        ArrayList<CourseScheduleinfo> courseScheduleinfos = new ArrayList<>();
        JSONArray array = jObject.optJSONArray("conferences");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject scheduteamObj = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped. A missing eId becomes 0 and a
                // missing title becomes an empty string.
                if(scheduteamObj == null )continue;
                CourseScheduleinfo  courseScheduleinfo = new CourseScheduleinfo();
                courseScheduleinfo.gameid = gameid;
                courseScheduleinfo.eid = scheduteamObj.optLong("eId");
                courseScheduleinfo.scheduletitle = scheduteamObj.optString("title");
                courseScheduleinfos.add(courseScheduleinfo);
            }
        }
        return courseScheduleinfos;
    }
}
