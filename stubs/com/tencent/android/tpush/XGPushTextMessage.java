// Stand-in for TPNS push (com.tencent.android.tpush.XGPushTextMessage): a pass-through message.
package com.tencent.android.tpush;

import android.os.Parcel;
import android.os.Parcelable;

public class XGPushTextMessage implements Parcelable {
    private String title = "";
    private String content = "";
    private String customContent = "";

    public XGPushTextMessage() {
    }

    public XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCustomContent() { return customContent; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(customContent);
    }

    public static final Creator<XGPushTextMessage> CREATOR = new Creator<XGPushTextMessage>() {
        @Override
        public XGPushTextMessage createFromParcel(Parcel in) {
            return new XGPushTextMessage(in.readString(), in.readString(), in.readString());
        }

        @Override
        public XGPushTextMessage[] newArray(int size) {
            return new XGPushTextMessage[size];
        }
    };

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
