/*
 * CircleFamousItem holds one user's post, like and comment counts within a circle. It is persisted
 * through the Table/Column annotations and passed between Android components as a Parcelable.
 * parseItem builds one from a server JSON object. The unpersisted type field separates ordinary
 * entries from a "more" button entry.
 */
package com.tencent.gamehelper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;
import com.tencent.common.util.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

@Table(version = 4)
public class CircleFamousItem implements Parcelable {

    /**
     * With SOURCE retention the annotation is not kept at runtime; it only marks which int values
     * the type constructor expects and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {

    }

    // 普通数据类型
    public static final int NORMAL_TYPE = 0;
    // 查看更多按钮
    public static final int MORE_TYPE = 1;

    @Column2(strategy = 1)
    public long userId;
    @Column
    public String addMomentNum ;
    @Column
    public String likeMomentNum ;
    @Column
    public String commentMomentNum ;
    @Column
    public String userName;
    @Column
    public long roleId;
    @Column
    public String userIcon;
    @Column
    public String jumpMoreUrl ;
    @Column
    public long circleid;
    @Column
    public int sex;
    @Column
    public int userlevel;
    @Column
    public String userinfostr;

    /**
     * type carries no column annotation and is not written to the Parcel, so an item rebuilt from
     * a Parcel always has type 0, NORMAL_TYPE.
     */
    public int type;

    public CircleFamousItem() {

    }

    public CircleFamousItem(@ItemType int type) {
        this.type = type;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, since a Parcel carries
     * no field names; a field added to one side must be added to the other at the same position.
     */
    protected CircleFamousItem(Parcel in) {
        userId = in.readLong();
        addMomentNum = in.readString();
        likeMomentNum = in.readString();
        commentMomentNum = in.readString();
        userName = in.readString();
        roleId = in.readLong();
        userIcon = in.readString();
        jumpMoreUrl = in.readString();
        circleid = in.readLong();
        sex = in.readInt();
        userlevel = in.readInt();
        userinfostr = in.readString();
    }

    /**
     * Android requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CircleFamousItem> CREATOR = new Creator<CircleFamousItem>() {
        @Override
        public CircleFamousItem createFromParcel(Parcel in) {
            return new CircleFamousItem(in);
        }

        @Override
        public CircleFamousItem[] newArray(int size) {
            return new CircleFamousItem[size];
        }
    };

    public static CircleFamousItem parseItem(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        long roleId = StringUtil.getJsonLongOrZero(jsonObject, "roleId");
        CircleFamousItem item = new CircleFamousItem();
        item.roleId = roleId;
        // JSON keys differ from field names, e.g. nickname goes to userName and avatar to
        // userIcon, and optString yields an empty string for a missing key.
        item.userName = jsonObject.optString("nickname");
        item.userIcon = jsonObject.optString("avatar");
        item.userId = StringUtil.getJsonLongOrZero(jsonObject, "userId");
        item.addMomentNum = jsonObject.optString("addMomentNum");
        item.likeMomentNum = jsonObject.optString("likeMomentNum");
        item.commentMomentNum = jsonObject.optString("commentMomentNum");
        // circleid is read with optLong, matching the long field.
        item.circleid= jsonObject.optLong("cleId");
        item.sex=jsonObject.optInt("sex");
        item.userlevel=jsonObject.optInt("userLevel");
        item.userinfostr=jsonObject.optString("userExtInfo");
        // jumpMoreUrl and type are never set from JSON; they stay null and 0 unless the caller
        // fills them.
        return item;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(userId);
        parcel.writeString(addMomentNum);
        parcel.writeString(likeMomentNum);
        parcel.writeString(commentMomentNum);
        parcel.writeString(userName);
        parcel.writeLong(roleId);
        parcel.writeString(userIcon);
        parcel.writeString(jumpMoreUrl);
        parcel.writeLong(circleid);
        parcel.writeInt(sex);
        parcel.writeInt(userlevel);
        parcel.writeString(userinfostr);
    }
}
