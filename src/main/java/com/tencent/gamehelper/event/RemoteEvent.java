/*
 * Parcelable envelope that carries an event across processes: the sender's process name and either
 * the payload itself or the path of a file holding it.
 */
package com.tencent.gamehelper.event;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteEvent implements Parcelable {
    public String remoteProcessName;
    public Parcelable data;
    /**
     * Left empty when the payload travels inline; the receiver reads this path only when data is
     * null.
     */
    public String dataFilePath = "";

    public RemoteEvent(String processName, Parcelable data) {
        this.remoteProcessName = processName;
        this.data = data;
    }

    public RemoteEvent(String processName, String filePath) {
        this.remoteProcessName = processName;
        this.dataFilePath = filePath;
    }

    /**
     * Reads fields in the order writeToParcel writes them: name, payload, path; changing either
     * side alone misaligns the parcel.
     */
    protected RemoteEvent(Parcel in) {
        this.remoteProcessName = in.readString();
        this.data = in.readParcelable(getClass().getClassLoader());
        this.dataFilePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remoteProcessName);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.dataFilePath);
    }


    public static final Creator<RemoteEvent> CREATOR = new Creator<RemoteEvent>() {
        @Override
        public RemoteEvent createFromParcel(Parcel source) {
            return new RemoteEvent(source);
        }

        @Override
        public RemoteEvent[] newArray(int size) {
            return new RemoteEvent[size];
        }
    };
}
