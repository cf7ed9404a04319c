/*
 * Persisted detail-page menu entry, built from one JSON object by parseInfo and keyed by the midid
 * the caller supplies.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;

import org.json.JSONObject;

/**
 * 详情页菜单实体
 */
@Table(version = 2)
public class CourseDetailMenuInfo {
    @Id(strategy = 1)
    public long midid;

    /**
     * The TYPE_TEAM default applies only to direct construction. parseInfo overwrites it with
     * optInt("type"), which yields 0 when the key is missing.
     */
    @Column
    public int menutype = TYPE_TEAM;

    @Column
    public String menuname;

    @Column
    public String muneinfo;

    public static final int TYPE_TEAM = 1;
    public static final int TYPE_INFO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int UP_TO_WALL = 17;
    public static final int PLAYER_RATE = 20;
    public static final int TYPE_MOMENT = 16;
    public static final int WEB_INFO_PAGE = 19;

    /**
     * 解析方法
     */
    public static CourseDetailMenuInfo parseInfo(JSONObject object, long midid) {
        // A null object returns null. Missing string keys become empty strings through optString.
        if (object == null) {
            return null;
        }

        CourseDetailMenuInfo info = new CourseDetailMenuInfo();
        info.midid = midid;
        info.menutype = object.optInt("type");
        info.menuname = object.optString("name");
        info.muneinfo = object.optString("ext");
        return info;
    }

}
