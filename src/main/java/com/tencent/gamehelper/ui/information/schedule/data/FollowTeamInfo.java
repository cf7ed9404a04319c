/*
 * A followed team that can be parsed from JSON, stored through the table annotations, passed in a
 * Parcel and Java-serialized, and that owns a list of FollowTeamMomentInfo. parse never returns
 * null, and a non-null input always leaves moments non-null. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, or every later value is read from
 * the wrong position.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(version = 1)
public class FollowTeamInfo implements Parcelable, Serializable {

    /**
     * Not filled by parse. It only travels through the Parcel round trip.
     */
    @Id(strategy = 1)
    public int _id;

    @Column
    public long clubid;

    @Column
    public long clebid;

    @Column
    public long timestamp;

    @Column
    public String name;

    @Column
    public int status;

    @Column
    public long gameid;

    @Column
    public String history;

    @Column
    public String avatar;

    @Column
    public long userid;

    @Column
    public long liveplatid;

    @Column
    public String desc;

    @Column
    public ArrayList<FollowTeamMomentInfo> moments;

    /**
     * A null object still yields an instance with default fields and a null moments list.
     */
    public static FollowTeamInfo parse(JSONObject object) {
        FollowTeamInfo info = new FollowTeamInfo();
        if (object != null) {
            info.clubid = object.optLong("clubId");
            info.clebid = object.optLong("cleId");
            info.timestamp = object.optLong("timestamp");
            info.name = object.optString("name");
            info.status = object.optInt("status");
            info.gameid = object.optLong("gameId");
            info.history = object.optString("history");
            info.avatar = object.optString("avatar");
            // A default of -1 separates a missing userId from an explicit 0.
            info.userid = object.optLong("userId", -1);
            info.liveplatid = object.optLong("livePlatId");
            info.desc = object.optString("desc");

            // Created even when the array is missing, so a parsed instance always has a list to
            // iterate.
            info.moments = new ArrayList<FollowTeamMomentInfo>(0);
            JSONArray array = object.optJSONArray("moments");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject momentObject = array.optJSONObject(i);
                    if (momentObject != null) {
                        // parse returns null for empty entries or entries without content, and
                        // those are dropped.
                        FollowTeamMomentInfo momentInfo = FollowTeamMomentInfo.parse(momentObject);
                        if (momentInfo != null) info.moments.add(momentInfo);
                    }
                }
            }
        }
        return info;
    }

    public FollowTeamInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field means inserting it at the
     * same position in both.
     */
    protected FollowTeamInfo(Parcel in) {
        _id = in.readInt();
        clubid = in.readLong();
        clebid = in.readLong();
        timestamp = in.readLong();
        name = in.readString();
        status = in.readInt();
        gameid = in.readLong();
        history = in.readString();
        avatar = in.readString();
        userid = in.readLong();
        liveplatid = in.readLong();
        desc = in.readString();
        moments = new ArrayList<FollowTeamMomentInfo>();
        // Uses the moment class's loader so elements written by writeList can be rebuilt. Because
        // FollowTeamMomentInfo is Serializable and not Parcelable, each element travels as a
        // serialized object.
        in.readList(moments, FollowTeamMomentInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeLong(clubid);
        dest.writeLong(clebid);
        dest.writeLong(timestamp);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeLong(gameid);
        dest.writeString(history);
        dest.writeString(avatar);
        dest.writeLong(userid);
        dest.writeLong(liveplatid);
        dest.writeString(desc);
        dest.writeList(moments);
    }

    /**
     * Required by Parcelable to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<FollowTeamInfo> CREATOR = new Creator<FollowTeamInfo>() {
        @Override
        public FollowTeamInfo createFromParcel(Parcel in) {
            return new FollowTeamInfo(in);
        }

        @Override
        public FollowTeamInfo[] newArray(int size) {
            return new FollowTeamInfo[size];
        }
    };
}
