/*
 * Describes one row of a vote list: its row type, option text, selection state before and after
 * voting, vote count and percent, option id and image URLs. Instances are made only through
 * VoteBeanBuilder, whose setters each store one value and return the builder for chaining.
 * createVoteBean then copies every builder field into a new VoteBean. The image URLs can be set
 * directly or parsed from the option's image JSON string.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteBean {
    @Retention(RetentionPolicy.SOURCE)
    public @interface VoteItemType {
    }

    /**
     * Values for the type field; VoteListInfoBean.parse gives every option VOTE_TYPE.
     */
    public static final int VOTE_TITLE = 0;
    public static final int VOTE_TYPE = 1;
    public static final int MORE_TYPE = 2;
    public static final int VOTE_BUTTON_TYPE = 3;
    public static final int VOTE_PIC_TYPE = 4;
    public static final int VOTE_EMPTY = 10;

    /**
     * 文本模型
     */
    public static final int VOTE_MODEL_NORMAL = 1;
    /**
     * 图片模型
     */
    public static final int VOTE_MODEL_PICS = 2;

    //条目类型
    public @VoteItemType int type;
    //投票选项内容
    public String title;

    //是否选中，投票之前
    public boolean isCheckedOnBeforeVote;

    //是否选中，投票之后
    public boolean isCheckedOnAfterVote;

    //是否显示
    public boolean isShow;

    //投票条目票数
    public long currentItemVoteNum;
    //百分比
    public int percent;

    //投票id
    public String voteOptId;
    //投票图片地址
    public String votePicUrl;
    //模型 1表示文体 2表示图片
    public int voteModel = VOTE_MODEL_NORMAL;

    public String thumbnail;//缩略图URL
    /**
     * 原图
     */
    public String original;
    public String rawData;// 原始图片url

    /**
     * Copies every builder value, including voteModel, which overwrites this field's default. A
     * builder whose setVoteModel was never called therefore yields 0 rather than
     * VOTE_MODEL_NORMAL.
     */
    private VoteBean(VoteBeanBuilder builder) {
        this.type = builder.type;
        this.title = builder.title;
        this.isCheckedOnBeforeVote = builder.isCheckedOnBeforeVote;
        this.isCheckedOnAfterVote = builder.isCheckedOnAfterVote;
        this.isShow = builder.isShow;
        this.currentItemVoteNum = builder.currentItemVoteNum;
        this.percent = builder.percent;
        this.voteOptId = builder.voteOptId;
        this.votePicUrl = builder.votePicUrl;
        this.voteModel = builder.voteModel;
        this.thumbnail = builder.thumbnail;
        this.original = builder.original;
        this.rawData = builder.rawData;

    }

    /**
     * Setters may be called in any order and more than once, and the last call wins.
     * createVoteBean can be called repeatedly to make separate beans holding the same values.
     */
    public static class VoteBeanBuilder {
        private int type;
        private String title;
        private boolean isCheckedOnBeforeVote;
        private boolean isCheckedOnAfterVote;
        private boolean isShow;
        private long currentItemVoteNum;
        private int percent;
        private String voteOptId;
        private int voteModel;
        private String thumbnail;//缩略图URL
        /**
         * 原图
         */
        private String original;
        private String rawData;// 原始图片url


        /**
         * A null or empty string leaves the three image fields unchanged. So does a string that is
         * not valid JSON, because the exception is only printed and object stays null.
         */
        public VoteBeanBuilder setVoteOptImage(String voteOptImageStr){

            if(!TextUtils.isEmpty(voteOptImageStr)){
                JSONObject object = null;
                try {
                    object = new JSONObject(voteOptImageStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A parsed but empty object also leaves the fields unchanged. Missing keys read as
                // empty strings through optString.
                if (object != null && object.length() > 0) {
                    thumbnail = object.optString("thumb");
                    original = object.optString("original");
                    // Falls back to base when original is empty or only one character long. For
                    // example, original "" with base "b" gives original b, and if base is missing
                    // too the result is empty.
                    if (TextUtils.isEmpty(original) || original.length()<2){
                        original = object.optString("base");
                    }
                    rawData = object.optString("raw");

                }
            }
            return this;
        }

        /**
         * Sets all three fields exactly as given, with no parsing or fallback. It shares the
         * fields with the JSON variant, so whichever of the two runs last wins.
         */
        public VoteBeanBuilder setVoteOptImage(String thumbnail,String original,String raw){

            this.thumbnail = thumbnail;
            this.original = original;
            this.rawData = raw;
            return this;
        }

        /**
         * Copied into VoteBean by the constructor like the other fields. parse never calls
         * setVotePicUrl, so beans it builds keep null here.
         */
        private String votePicUrl;
        public VoteBean createVoteBean(){
            return new VoteBean(this);
        }

        public VoteBeanBuilder setCurrentItemVoteNum(long val){
            currentItemVoteNum = val;
            return this;
        }
        public VoteBeanBuilder setIsCheckedOnAfterVote(boolean val){
            isCheckedOnAfterVote = val;
            return this;
        }
        public VoteBeanBuilder setIsCheckedOnBeforeVote(boolean val){
            isCheckedOnBeforeVote = val;
            return this;
        }
        public VoteBeanBuilder setIsShow(boolean val){
            isShow = val;
            return this;
        }
        public VoteBeanBuilder setPercent(int val){
            percent = val;
            return this;
        }
        public VoteBeanBuilder setTitle(String val){
            title = val;
            return this;
        }
        public VoteBeanBuilder setType(int val){
            type = val;
            return this;
        }

        public VoteBeanBuilder setVoteModel(int voteModel) {
            this.voteModel = voteModel;
            return this;
        }

        public VoteBeanBuilder setVoteOptId(String val){
            voteOptId = val;
            return this;
        }
        public VoteBeanBuilder setVotePicUrl(String val){
            votePicUrl = val;
            return this;
        }
    }
}
