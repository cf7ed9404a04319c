/*
 * Turns a feed item's vote JSON into a summary object plus a list of VoteBean options, returned
 * together as a Pair. parse checks the poll, builds one VOTE_TYPE VoteBean per usable option and
 * sums their vote counts. It then fills the summary through VoteListInfoBeanBuilder. The raw JSON
 * is kept in mVoteDataJson, so a later call can compare it with the item's current string and hand
 * back the stored pair instead of parsing again. Several summary flags start at fixed values here.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteListInfoBean {


    /**
     * 表示投票或者结束
     */
    public boolean mIsHasVoteOrEnd;
    /**
     * 投票是否结束
     */
    public boolean mIsEnd;

    public int mMaxSelectNum;
    /**
     * 目前是 100
     */
    public int mMaxShowNum;
    /**
     * parse always sets this to 0.
     */
    public int mHasSelectedNumBeforeVote;
    public boolean mIsNeedAnim;
    public String mMomentVoteId;
    /**
     * Filled from the JSON key named mVoteNum.
     */
    public int mVoteItemNum;
    public long mVoteUserNum;
    /**
     * 当前条目的总体投票值
     */
    public long mVoteNum;
    public long mFeedId;
    /**
     * feed投票数据的原始Json
     */
    public String mVoteDataJson;

    /**
     * 投票结束时间
     */
    public long voteEndTime;
    /**
     * 投票结束时间格式化
     */
    public String voteEndTimeStr;
    /**
     * 投票模型
     * 1 表示文本 2表示图片
     */
    public int voteModeType = VoteBean.VOTE_MODEL_NORMAL;

    public boolean isHasFormat;
    /**
     * parse does not use these two limits; it always sets mMaxShowNum to
     * DEFAULT_MOMENT_DETAIL_SHOW_NUM.
     */
    public static final int DEFAULT_OUT_MAX_SHOW_NUM = 2;
    public static final int DEFAULT_VOTE_PIC_OUT_MAX_SHOW_NUM = 4;

    public static final int DEFAULT_MOMENT_DETAIL_SHOW_NUM = 100;

    /**
     * Copies every builder field. Builder defaults are false, 0 and null, except voteModeType,
     * which starts as VOTE_MODEL_NORMAL.
     */
    private VoteListInfoBean(VoteListInfoBeanBuilder builder) {
        mIsHasVoteOrEnd = builder.mIsHasVoteOrEnd;
        mIsEnd = builder.mIsEnd;
        mMaxSelectNum = builder.mMaxSelectNum;
        mMaxShowNum = builder.mMaxShowNum;
        mHasSelectedNumBeforeVote = builder.mHasSelectedNumBeforeVote;
        mIsNeedAnim = builder.mIsNeedAnim;
        mMomentVoteId = builder.mMomentVoteId;
        mVoteItemNum = builder.mVoteItemNum;
        mVoteUserNum = builder.mVoteUserNum;
        mVoteNum = builder.mVoteNum;
        mFeedId = builder.mFeedId;
        mVoteDataJson = builder.mVoteDataJson;
        isHasFormat = builder.isHasFormat;
        voteEndTime = builder.voteEndTime;
        voteEndTimeStr = builder.voteEndTimeStr;
        voteModeType = builder.voteModeType;
    }

    /**
     * Each setter stores one value and returns the builder, so calls chain in any order before
     * createVoteListInfoBean.
     */
    public static class VoteListInfoBeanBuilder {
        private boolean mIsHasVoteOrEnd;
        private boolean mIsEnd;
        private int mMaxSelectNum;
        private int mMaxShowNum;
        private int mHasSelectedNumBeforeVote;
        private boolean mIsNeedAnim;
        private String mMomentVoteId;
        private int mVoteItemNum;
        private long mVoteUserNum;
        private long mVoteNum;
        private long mFeedId;
        private String mVoteDataJson;
        private boolean isHasFormat;
        /**
         * 投票结束时间
         */
        private long voteEndTime;
        /**
         * 投票结束时间格式化
         */
        private String voteEndTimeStr;
        /**
         * 投票模型
         * 1 表示文本 2表示图片
         */
        private int voteModeType = VoteBean.VOTE_MODEL_NORMAL;


        public VoteListInfoBean createVoteListInfoBean(){
            return new VoteListInfoBean(this);
        }


        public VoteListInfoBeanBuilder setFeedId(long val){
            mFeedId = val;
            return this;
        }
        public VoteListInfoBeanBuilder setHasSelectedNumBeforeVote(int val){
            mHasSelectedNumBeforeVote = val;
            return this;
        }

        public VoteListInfoBeanBuilder setIsEnd(boolean val){
            mIsEnd = val;
            return this;
        }
        public VoteListInfoBeanBuilder setIsHasFormat(boolean val){
            isHasFormat = val;
            return this;
        }
        public VoteListInfoBeanBuilder setIsHasVoteOrEnd(boolean val){
            mIsHasVoteOrEnd = val;
            return this;
        }
        public VoteListInfoBeanBuilder setIsNeedAnim(boolean val){
            mIsNeedAnim = val;
            return this;
        }
        public VoteListInfoBeanBuilder setMaxSelectNum(int val){
            mMaxSelectNum = val;
            return this;
        }
        public VoteListInfoBeanBuilder setMaxShowNum(int val){
            mMaxShowNum = val;
            return this;
        }
        public VoteListInfoBeanBuilder setMomentVoteId(String val){
            mMomentVoteId = val;
            return this;
        }
        public VoteListInfoBeanBuilder setVoteDataJson(String val){
            mVoteDataJson = val;
            return this;
        }
        public VoteListInfoBeanBuilder setVoteEndTime(long val){
            voteEndTime = val;
            return this;
        }
        public VoteListInfoBeanBuilder setVoteEndTimeStr(String val){
            voteEndTimeStr = val;
            return this;
        }
        public VoteListInfoBeanBuilder setVoteItemNum(int val){
            mVoteItemNum = val;
            return this;
        }
        public VoteListInfoBeanBuilder setVoteModeType(int val){
            voteModeType = val;
            return this;
        }
        public VoteListInfoBeanBuilder setVoteNum(long val){
            mVoteNum = val;
            return this;
        }
        public VoteListInfoBeanBuilder setVoteUserNum(long val){
            mVoteUserNum = val;
            return this;
        }
    }

    /**
     * Returns null in any of these cases: the item is null, it has no vote JSON, the JSON fails to
     * parse, an option entry is not an object, or no option with text remains.
     */
    public static Pair<VoteListInfoBean,List<VoteBean>> parse(FeedItem feedItem){
        if(feedItem==null||TextUtils.isEmpty(feedItem.f_momentVoteInfo)){
            return null;
        }

        //如果投票没有更新就不需要再次进行JSON解析
        if(feedItem.voteInfo!=null&&feedItem.voteInfo.first!=null&&feedItem.f_momentVoteInfo.equals(feedItem.voteInfo.first.mVoteDataJson)){
            // Reached only when the stored summary's JSON equals the current string exactly. parse
            // never assigns feedItem.voteInfo itself, so this reuse happens only if a caller
            // stores the returned pair there.
            Log.d("VOTE_TEST","same data return");
            return feedItem.voteInfo;
        }
        JSONObject momentVoteInfoJson = null;
        try {
            momentVoteInfoJson = new JSONObject(feedItem.f_momentVoteInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("VOTE_TEST","error:"+e.getMessage());
            return null;
        }

        //投票信息

        int maxSelectNum = momentVoteInfoJson.optInt("maxVotedOptNum");
        int voteItemNum = momentVoteInfoJson.optInt("mVoteNum");
        long votedUserNum = momentVoteInfoJson.optLong("votedUserNum");
        // isEnd is an integer flag: only 1 counts as ended, and a missing key defaults to 0,
        // meaning not ended.
        boolean isSwichEnd = (momentVoteInfoJson.optInt("isEnd", 0) == 1);
        boolean hasVote = momentVoteInfoJson.optBoolean("hasVoted");//是否总体投过票
        String momentVoteId = momentVoteInfoJson.optString("momentVoteId");


        // Kept as read here; UserSetVoteInfoBean.parseFromVoteBizPair later multiplies it by 1000.
        long voteEndTime = momentVoteInfoJson.optLong("voteEndTime");

        String voteEndTimeStr = momentVoteInfoJson.optString("voteEndTimeStr");

        // voteType becomes both each option's model and the summary's voteModeType. A missing key
        // gives 0.
        int voteType = momentVoteInfoJson.optInt("voteType");


        //投票条目合法性检查
        JSONArray voteOpts = momentVoteInfoJson.optJSONArray("voteOpts");
        // A missing or empty voteOpts array rejects the whole poll.
        if(voteOpts==null||voteOpts.length()==0){
            Log.e("VOTE_TEST","data has error vote list is empty");
            return null;
        }
        List<VoteBean> voteList = new ArrayList<>();
        long voteVoteNum = 0;
        for (int i = 0; i < voteOpts.length(); i++) {
            JSONObject opt;
            try {
                // A single entry that is not a JSON object aborts the whole parse with null. An
                // option without text is different: it is only skipped.
                opt = voteOpts.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("VOTE_TEST","error:"+e.getMessage());
                return null;
            }
            if(opt==null){
                Log.e("VOTE_TEST","data has error vote item is null");
                continue;
            }

            //投票条目内容
            String voteName = opt.optString("voteOptText");
            // Options with missing or empty text are skipped and add nothing to the vote total.
            if(TextUtils.isEmpty(voteName)){
                Log.e("VOTE_TEST","data has error voteName is null");
                continue;
            }
            String voteOptImageStr = opt.optString("voteOptImage");

            boolean hasVoteItem = opt.optBoolean("hasVoted");
            long currVoteValue = opt.optLong("voteNum");
            String voteOptId = opt.optString("voteOptId");

            // The option's hasVoted value becomes its after-vote check state, and setVoteOptImage
            // parses the option's image JSON string.
            VoteBean vote = new VoteBean
                    .VoteBeanBuilder()
                    .setType(VoteBean.VOTE_TYPE)
                    .setTitle(voteName)
                    .setCurrentItemVoteNum(currVoteValue)
                    .setIsCheckedOnAfterVote(hasVoteItem)
                    .setVoteOptId(voteOptId)
                    .setVoteOptImage(voteOptImageStr)
                    .setVoteModel(voteType)
                    .createVoteBean();


            voteList.add(vote);
            // A running total over the kept options; counts of 3, 0 and 5 give an mVoteNum of 8.
            voteVoteNum+=currVoteValue;
        }


        // Reached when every option lacked text, since the array itself was not empty.
        if(voteList.size()<=0){
            Log.e("VOTE_TEST","data has error vote list is empty 2");
            return null;
        }

        //投票多选信息
        VoteListInfoBean voteListInfoBean =  new VoteListInfoBean
                .VoteListInfoBeanBuilder()
                .setIsHasVoteOrEnd(isSwichEnd||hasVote)
                .setIsEnd(isSwichEnd)
                .setMaxSelectNum(maxSelectNum)
                .setMaxShowNum(DEFAULT_MOMENT_DETAIL_SHOW_NUM)
                .setHasSelectedNumBeforeVote(0)
                .setIsNeedAnim(false)
                .setMomentVoteId(momentVoteId)
                .setVoteItemNum(voteItemNum)
                .setVoteUserNum(votedUserNum)
                .setVoteNum(voteVoteNum)
                .setFeedId(feedItem.f_feedId)
                .setVoteDataJson(feedItem.f_momentVoteInfo)
                .setIsHasFormat(false)
                .setVoteEndTime(voteEndTime)
                .setVoteEndTimeStr(voteEndTimeStr)
                .setVoteModeType(voteType).createVoteListInfoBean();
        // The summary counts as voted or ended when isEnd is 1 or hasVoted is true. Its
        // before-vote selection count and its animation and format flags always start at 0 or
        // false. The Pair holds the summary first and the option list second.
        return new Pair(voteListInfoBean, voteList);


    }
}
