/*
 * Holds a QQ login ticket as six strings and converts it to and from a Parcel and a Base64 string.
 * fromQQLoginInfo copies the fields from a QQLoginManager.QQLoginInfo. serialize marshals the
 * parcel bytes and Base64-encodes them, and fromSerializeString reverses that, rebuilding the
 * object through CREATOR. writeToParcel and the Parcel constructor must keep the same field order,
 * because both the parcel path and stored serialized strings depend on it.
 */
package com.tencent.gamehelper.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bible.utils.Base64Util;
import com.tencent.bible.utils.ParcelUtil;

/**
 * description App内的QQ登录 Ticket，实际上是对openId和token等信息的封装
 */

public class QQOpenSdkTicket implements Parcelable {
    public String openId;
    public String accessToken;
    public String expiresIn;
    public String nickname;
    public String userIcon;
    public String payToken;

    public QQOpenSdkTicket(String openId, String accessToken,
                           String expiresIn,
                           String nickname,
                           String userIcon,
                           String payToken) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.nickname = nickname;
        this.userIcon = userIcon;
        this.payToken = payToken;
    }

    /**
     * Copies six of the login info fields; pf and pfKey are not carried over, so a ticket cannot
     * restore them.
     */
    public static QQOpenSdkTicket fromQQLoginInfo(QQLoginManager.QQLoginInfo info) {
        return new QQOpenSdkTicket(info.openId,
                info.accessToken,
                info.expiresIn,
                info.nickname,
                info.userIcon,
                info.payToken
        );
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side would put values
     * into the wrong fields without any error.
     */
    protected QQOpenSdkTicket(Parcel in) {
        openId = in.readString();
        accessToken = in.readString();
        expiresIn = in.readString();
        nickname = in.readString();
        userIcon = in.readString();
        payToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openId);
        dest.writeString(accessToken);
        dest.writeString(expiresIn);
        dest.writeString(nickname);
        dest.writeString(userIcon);
        dest.writeString(payToken);
    }

    /**
     * ParcelUtil flattens this object through writeToParcel, so the encoded string's layout
     * follows that field order.
     */
    public String serialize() {
        final byte[] data = ParcelUtil.marshallParcelable(this);
        final String result = Base64Util.encode(data);
        return result;
    }

    @Override
    public String toString() {
        return "QQOpenSdkTicket{" +
                "openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expiresIn='" + expiresIn + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", payToken='" + payToken + '\'' +
                '}';
    }

    /**
     * Parcelable requires this static field; it rebuilds tickets through the Parcel constructor.
     */
    public static final Creator<QQOpenSdkTicket> CREATOR = new Creator<QQOpenSdkTicket>() {
        @Override
        public QQOpenSdkTicket createFromParcel(Parcel in) {
            return new QQOpenSdkTicket(in);
        }

        @Override
        public QQOpenSdkTicket[] newArray(int size) {
            return new QQOpenSdkTicket[size];
        }
    };

    /**
     * Returns null when Base64 decoding yields null. Otherwise it unmarshals the bytes, passing
     * this class's loader for resolving the ticket class.
     */
    public static QQOpenSdkTicket fromSerializeString(String serialized) {
        final byte[] data = Base64Util.decode(serialized);
        if (data!=null) {
            final QQOpenSdkTicket ticket = (QQOpenSdkTicket) ParcelUtil.unmarshallParcelable(data, QQOpenSdkTicket.class.getClassLoader());
            return ticket;
        }
        return null;
    }
}
