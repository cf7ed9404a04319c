/*
 * A database-mapped, parcelable record of one privacy item: its type, its name, the server's
 * update timestamp and the timestamp at which the user read it. creat builds one from a server
 * JSON object. The parcel constructor and writeToParcel move the four fields in the same order.
 */
package com.tencent.gamehelper.ui.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;

import org.json.JSONObject;

@Table(version = 1)
public class PrivacyInfo implements Parcelable {


    public @Column2(strategy = 1)
    int privacyinfotype;

    public @Column
    String privacyname;// 名字

    public @Column
    long servertimestamp;// 服务器更新时间戳

    public @Column
    long readtimestamp;// 用户读取的时间戳

    public PrivacyInfo(){}

    /**
     * Must read in exactly the order writeToParcel writes: int, string, long, long.
     */
    protected PrivacyInfo(Parcel in) {
        privacyinfotype = in.readInt();
        privacyname = in.readString();
        servertimestamp = in.readLong();
        readtimestamp = in.readLong();
    }

    public static final Creator<PrivacyInfo> CREATOR = new Creator<PrivacyInfo>() {
        @Override
        public PrivacyInfo createFromParcel(Parcel in) {
            return new PrivacyInfo(in);
        }

        @Override
        public PrivacyInfo[] newArray(int size) {
            return new PrivacyInfo[size];
        }
    };

    /**
     * A null object gives null. Missing keys become 0 from optInt and optLong and "" from
     * optString. readtimestamp comes from the caller, not from the JSON.
     */
    public static PrivacyInfo creat(JSONObject object, long readtimestamp) {
        if(object != null) {
            PrivacyInfo privacyInfo = new PrivacyInfo();
            privacyInfo.privacyinfotype = object.optInt("type");
            privacyInfo.privacyname = object.optString("name");
            privacyInfo.servertimestamp = object.optLong("timeStamp");
            privacyInfo.readtimestamp = readtimestamp;

            return privacyInfo;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(privacyinfotype);
        dest.writeString(privacyname);
        dest.writeLong(servertimestamp);
        dest.writeLong(readtimestamp);
    }
}
