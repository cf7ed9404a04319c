/*
 * Holds one promotion block parsed from JSON and can be passed as a Parcel or through Java
 * serialization. parse fills the fields with optX defaults and accepts a hex color only when it is
 * valid. When the block has a positive user id and a userInfo object, the author's nickname
 * replaces the title. The Parcel constructor and writeToParcel must mirror each other field by
 * field, and list travels as JSON text.
 */
package com.tencent.gamehelper.ui.information.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoPromotion implements Parcelable, Serializable {
    public int type;
    public double ratio;
    public String title;
    public String releaseTime;
    public int id;
    public int insertPos;
    public int showcount;
    /**
     * 0 means no color was parsed; it stays 0 for "-1", a wrong length, "000000" or a parse
     * failure.
     */
    public int promoteColor = 0;
    public JSONArray list;
    public long authoruserid;
    public String authorusername;
    public String authoricon;

    public int showfollowbtn; // 是否直接展示关注按钮
    public int canadd;
    public String userinfostr;
    //广告相关
    public String eventid;
    public String moduleid;

    public static InfoPromotion parse(JSONObject data) {
        InfoPromotion promotion = new InfoPromotion();
        // Null input returns an object with every field at its default, not null.
        if (data == null) {
            return promotion;
        }
        promotion.type = data.optInt("type");
        promotion.ratio = data.optDouble("ratio");
        promotion.title = data.optString("sTitle");
        promotion.releaseTime = data.optString("dtReleaseTime");
        promotion.id = data.optInt("id");
        promotion.insertPos = data.optInt("pos");
        promotion.showcount = data.optInt("showCount");
        promotion.list = data.optJSONArray("list");
        String promoteColor = data.optString("promoteColor");
        // Examples: "ff8800" is parsed as "#ff8800"; an 8-character value is read as ARGB;
        // "000000" and "-1" are skipped; a missing key gives an empty string of length 0, which is
        // also skipped.
        if (!"-1".equals(promoteColor)) {
            if ((promoteColor.length() == 6 || promoteColor.length() == 8) && !"000000".equals(promoteColor)) {
                // A value of the right length that contains non-hex characters throws; the
                // exception is caught so the rest of the parsing still runs.
                try {
                    promotion.promoteColor = Color.parseColor("#" + promoteColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 以用户信息展示
        promotion.authoruserid = data.optLong("userId", -1);
        JSONObject userInfo = data.optJSONObject("userInfo");
        if (userInfo != null) {
            promotion.authorusername = userInfo.optString("nickname");
            promotion.authoricon = userInfo.optString("avatar");
            // userId defaults to -1 when absent. Example: userId 42 with nickname "A" sets title
            // to "A", while -1 keeps sTitle.
            if (promotion.authoruserid > 0) {
                promotion.title = promotion.authorusername;
            }
        }
        promotion.showfollowbtn = data.optInt("showFollowBtn");
        promotion.canadd = data.optInt("canAdd");
        // Reads the same userInfo key again as raw text; optString returns the nested object's
        // JSON string.
        promotion.userinfostr = data.optString("userInfo");
        promotion.eventid = data.optString("adEventId");
        promotion.moduleid = data.optString("adModuleId");
        return promotion;
    }

    protected InfoPromotion(Parcel in) {
        type = in.readInt();
        promoteColor = in.readInt();
        ratio = in.readDouble();
        title = in.readString();
        releaseTime = in.readString();
        id = in.readInt();
        insertPos = in.readInt();
        showcount = in.readInt();

        // A null list is written as "", which fails to parse here; the exception is caught and
        // list comes back null, so null survives the round trip.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(in.readString());
        } catch (Exception e) {
        }
        list = jsonArray;

        authoruserid = in.readLong();
        authorusername = in.readString();
        authoricon = in.readString();

        showfollowbtn = in.readInt();
        canadd = in.readInt();
        userinfostr = in.readString();
        eventid = in.readString();
        moduleid = in.readString();

    }
    public InfoPromotion(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(promoteColor);
        dest.writeDouble(ratio);
        dest.writeString(title);
        dest.writeString(releaseTime);
        dest.writeInt(id);
        dest.writeInt(insertPos);
        dest.writeInt(showcount);
        // An empty string is written instead of null so the reader can always call readString at
        // this position.
        dest.writeString(list == null ? "" : list.toString());
        dest.writeLong(authoruserid);
        dest.writeString(authorusername);
        dest.writeString(authoricon);
        dest.writeInt(showfollowbtn);
        dest.writeInt(canadd);
        dest.writeString(userinfostr);
        dest.writeString(eventid);
        dest.writeString(moduleid);
    }

    public static final Creator<InfoPromotion> CREATOR = new Creator<InfoPromotion>() {
        @Override
        public InfoPromotion createFromParcel(Parcel in) {
            return new InfoPromotion(in);
        }

        @Override
        public InfoPromotion[] newArray(int size) {
            return new InfoPromotion[size];
        }
    };
}
