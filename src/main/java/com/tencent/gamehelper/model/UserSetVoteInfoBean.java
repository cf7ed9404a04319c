/*
 * Holds a poll's settings as a Parcelable: the selection limit, the list of VoteItemInfoBean
 * options, the model value and an end time. It can be built from raw option texts and pictures,
 * from a prepared option list, or through parseFromVoteBizPair from the pair that
 * VoteListInfoBean.parse returns. A Parcel round trip restores only the four fields that
 * writeToParcel writes.
 */
package com.tencent.gamehelper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.gamehelper.biz.moment.VoteController;

import java.util.ArrayList;
import java.util.List;

public class UserSetVoteInfoBean implements Parcelable {


    public int mMaxSelectNum;
    public List<VoteItemInfoBean> mVoteItemList;
    public long mVoteEndTime;
    public int mVoteModel;
    /**
     * isEnd and hasVote are set only by parseFromVoteBizPair and are not written to a Parcel, so a
     * copy rebuilt from one has both false.
     */
    public boolean isEnd = false;
    public boolean hasVote = false;

    public UserSetVoteInfoBean(int maxSelectNum, List<String> voteItemStr,List<String> voteItemPics,int voteModel,long voteEndTime) {
        mVoteItemList = new ArrayList<>();
        mMaxSelectNum = maxSelectNum;
        if(voteItemStr!=null&&voteItemStr.size()>0){
            for (int i = 0; i < voteItemStr.size(); i++) {
                String itemVoteTxt = voteItemStr.get(i);
                //过滤容错空的
                if(TextUtils.isEmpty(itemVoteTxt)){
                    continue;
                }
                // The index i keeps counting past skipped empty texts, so each kept text takes the
                // picture at its own source index. For example, texts A, empty, C with pictures
                // p0, p1, p2 give the items A/p0 and C/p2. A text beyond the end of the picture
                // list gets an empty picture.
                String voteItemPic = "";
                if(i<voteItemPics.size()){
                    voteItemPic = voteItemPics.get(i);
                }
                VoteItemInfoBean voteItemInfoBean = new VoteItemInfoBean(itemVoteTxt,voteItemPic,"");
                mVoteItemList.add(voteItemInfoBean);
            }
        }
        mVoteModel = voteModel;
        mVoteEndTime = voteEndTime;
    }

    public UserSetVoteInfoBean(int maxSelectNum, List<VoteItemInfoBean> voteItemStr,int voteModel,long voteEndTime) {
        mMaxSelectNum = maxSelectNum;
        // The given list is stored as it is, not copied, so later changes by the caller show up
        // here.
        mVoteItemList = voteItemStr;
        mVoteModel = voteModel;
        mVoteEndTime = voteEndTime;
    }


    /**
     * Reads in the same order that writeToParcel writes: int, typed list, int, long.
     */
    protected UserSetVoteInfoBean(Parcel in) {
        mMaxSelectNum = in.readInt();
        mVoteItemList = in.createTypedArrayList(VoteItemInfoBean.CREATOR);
        mVoteModel = in.readInt();
        mVoteEndTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMaxSelectNum);
        dest.writeTypedList(mVoteItemList);
        dest.writeInt(mVoteModel);
        dest.writeLong(mVoteEndTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserSetVoteInfoBean> CREATOR = new Creator<UserSetVoteInfoBean>() {
        @Override
        public UserSetVoteInfoBean createFromParcel(Parcel in) {
            return new UserSetVoteInfoBean(in);
        }

        @Override
        public UserSetVoteInfoBean[] newArray(int size) {
            return new UserSetVoteInfoBean[size];
        }
    };

    public static UserSetVoteInfoBean parseFromVoteBizPair(Pair<VoteListInfoBean,List<VoteBean>> info){
        if(info==null||info.first==null||info.second==null||info.second.size()==0){
            return null;
        }
        List<VoteItemInfoBean> list = new ArrayList<>();
        for (VoteBean item : info.second) {
            // The option's original image goes to voteItemPic and its rawData goes to
            // voteItemNetPic.
            VoteItemInfoBean voteItemInfoBean = new VoteItemInfoBean(item.title, item.original,item.rawData);
            list.add(voteItemInfoBean);
        }

        // The end time is multiplied by 1000 before it is stored, so a voteEndTime of 5 becomes
        // 5000.
        UserSetVoteInfoBean userSetVoteInfoBean = new UserSetVoteInfoBean(info.first.mMaxSelectNum, list, info.first.voteModeType,info.first.voteEndTime*1000);
        // VoteController is asked for the end status only when the raw end time is above 100. At
        // 0, or at any value up to 100, isEnd stays false.
        if(info.first.voteEndTime>100){
            userSetVoteInfoBean.isEnd = VoteController.isVoteClosed(info.first);
        }
        // mVoteNum is the sum of every option's vote count from parse, so a single vote on any
        // option sets hasVote.
        if (info.first.mVoteNum > 0) {
            userSetVoteInfoBean.hasVote = true;
        }
        return userSetVoteInfoBean;
    }
}
