/*
 * Carries one poll option as three strings: the option text, a picture and a network picture. It
 * is Parcelable so that option lists can travel inside UserSetVoteInfoBean.
 */
package com.tencent.gamehelper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoteItemInfoBean implements Parcelable {

    public String voteItem;
    public String voteItemPic;
    public String voteItemNetPic;

    public VoteItemInfoBean(String voteItem, String voteItemPic,String voteItemNetPic) {
        this.voteItem = voteItem;
        this.voteItemPic = voteItemPic;
        this.voteItemNetPic = voteItemNetPic;
    }

    /**
     * Must read the strings in the same order writeToParcel writes them: text, picture, network
     * picture. Changing one order without the other swaps the values.
     */
    protected VoteItemInfoBean(Parcel in) {
        voteItem = in.readString();
        voteItemPic = in.readString();
        voteItemNetPic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(voteItem);
        dest.writeString(voteItemPic);
        dest.writeString(voteItemNetPic);
    }

    public static final Creator<VoteItemInfoBean> CREATOR = new Creator<VoteItemInfoBean>() {
        @Override
        public VoteItemInfoBean createFromParcel(Parcel in) {
            return new VoteItemInfoBean(in);
        }

        @Override
        public VoteItemInfoBean[] newArray(int size) {
            return new VoteItemInfoBean[size];
        }
    };
}
