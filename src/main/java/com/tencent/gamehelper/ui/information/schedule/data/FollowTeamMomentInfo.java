/*
 * A single moment attached to a followed team, parsed from JSON. It is Serializable so it can
 * travel inside FollowTeamInfo's Parcel.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import android.text.TextUtils;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;

import java.io.Serializable;

import org.json.JSONObject;

@Table(version = 1)
public class FollowTeamMomentInfo implements Serializable {

    @Id(strategy = 1)
    public int _id;

    @Column
    public long momentid;

    @Column
    public long userid;

    @Column
    public String text;

    @Column
    public String links;

    @Column
    public int type;

    @Column
    public long time;

    public static FollowTeamMomentInfo parse(JSONObject object) {
        // A null object or one with no keys returns null, and FollowTeamInfo then drops the entry.
        if (object == null || object.length() <= 0) {
            return null;
        }

        FollowTeamMomentInfo momentInfo = new FollowTeamMomentInfo();
        momentInfo.userid = object.optLong("userId");
        momentInfo.momentid = object.optLong("momentId");
        momentInfo.text = object.optString("text");
        momentInfo.links = object.optString("links");
        momentInfo.type = object.optInt("type");
        momentInfo.time = object.optLong("time");

        // An entry is rejected only when it has neither a positive momentId nor text. For example,
        // momentId 0 with empty text returns null, while momentId 0 with some text is kept.
        if (momentInfo.momentid <= 0 && TextUtils.isEmpty(momentInfo.text)) {
            return null;
        }
        return momentInfo;
    }
}
