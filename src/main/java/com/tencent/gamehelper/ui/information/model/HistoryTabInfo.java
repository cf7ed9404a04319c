/*
 * Describes one tab of a history screen, with its kind, title and channel, and can be passed in a
 * Parcel. The kind is one of the HISTORY_* constants and defaults to HISTORY_READ when not set.
 */
package com.tencent.gamehelper.ui.information.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.gamehelper.model.Channel;

public class HistoryTabInfo implements Parcelable {

    public static final int HISTORY_FAVOR = 0;
    public static final int HISTORY_LIKE = 1;
    public static final int HISTORY_READ = 2;
    public static final int HISTORY_COMMENT = 3;
    public static final int HISTORY_EQUIPMENT = 4;

    public int tabTagid = HISTORY_READ;
    public String tabTitle;
    public Channel mChannel;

    public HistoryTabInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every following field.
     */
    protected HistoryTabInfo(Parcel in) {
        tabTagid = in.readInt();
        tabTitle = in.readString();
        // Uses Channel's class loader so the nested parcelable can be recreated.
        mChannel = in.readParcelable(Channel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabTagid);
        dest.writeString(tabTitle);
        dest.writeParcelable(mChannel, flags);
    }

    public static final Creator<HistoryTabInfo> CREATOR = new Creator<HistoryTabInfo>() {
        @Override
        public HistoryTabInfo createFromParcel(Parcel in) {
            return new HistoryTabInfo(in);
        }

        @Override
        public HistoryTabInfo[] newArray(int size) {
            return new HistoryTabInfo[size];
        }
    };
}
