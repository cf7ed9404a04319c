/*
 * One user action record for the behavior statistics pipeline, stored as a database row and
 * serialized to JSON for upload. Only fields marked @Expose reach the upload JSON, so _id and
 * actionTime stay local. Construction stamps app, client and device defaults plus the current user
 * from BehaviorEnv. The fluent setters return this, so a caller can chain them before handing the
 * object to BehaviorReportManager.report.
 */
package com.tencent.gamehelper.moment.stat;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;
import com.tencent.common.log.TLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志定义
 */
@Table(version = 4)
public class Behavior {
    /**
     * Column name for actionTime; BehaviorDao deletes rows whose value in this column is below its
     * cutoff.
     */
    public static final String COLUMN_ACTION_TIME = "action_t";

    @Expose
    @Column
    public int iAppid;  //appID
    @Expose
    @Column
    private int iFeedType;   //feed类型
    @Expose
    @Column
    private int iActionType; //动作类型
    @Expose
    @Column
    public int iPos1;        //入口页面ID
    @Expose
    @Column
    public int iSubPos2;     //子入口页面
    @Expose
    @Column
    public int iSubPos3;    // 二级页面ID
    @Expose
    @Column
    public int iSubPos4;   // 三级页面ID
    @Expose
    @Column
    public String sFeedId = ""; // 内容的 feed_id
    @Expose
    @Column
    public String dtEventTime = ""; // 事件上报时间
    @Expose
    @Column
    public String sSubId = "";
    @Expose
    @Column
    public String iDeviceType = ""; // 用户设备类型
    @Expose
    @Column
    public String iSubType = "";
    @Expose
    @Column
    public String iExtType = "";
    @Expose
    @Column
    public String sRecommendedAlgorithmID = "";//  推荐算法ID
    @Expose
    @Column
    public String sRecommendedID = ""; // 推荐位ID
    @Expose
    @Column
    public String openid = "";
    @Expose
    @Column
    public String sUserId = "";
    @Expose
    @Column
    public String sUin = "";
    @Expose
    @Column
    public String sWechatId = "";
    @Expose
    @Column
    public long iExt1;  //  扩展字段1
    @Expose
    @Column
    public long iExt2;   // 扩展字段2
    @Expose
    @Column
    public long iExt3;   //  扩展字段3
    @Expose
    @Column
    public long iExt4;    // 扩展字段4
    @Expose
    @Column
    public String sExt1 = "";  //  扩展字段1
    @Expose
    @Column
    public String sExt2 = "";   // 扩展字段2
    @Expose
    @Column
    public String sExt3 = "";   //  扩展字段3
    @Expose
    @Column
    public String sExt4 = "";    // 扩展字段4
    /**
     * Row key from the database layer. BehaviorReportManager.onReportSuccess deletes only
     * behaviors whose _id is non-zero and treats zero as not stored.
     */
    @Column2(strategy = 3)
    public long _id;

    @Column(name = COLUMN_ACTION_TIME)
    private long actionTime;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Formats dtEventTime as year-month-day hour:minute:second on a 24-hour clock. Each Behavior
     * owns its own instance, so no SimpleDateFormat state is shared between records.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    // iClientVersion 客户端版本号
    @Expose
    @Column
    public int iClientVersion;

    // iClientType 客户端类型
    @Expose
    @Column
    public int iClientType;

    /**
     * The String overloads fill the sExt fields and the long overloads fill the iExt fields, so
     * the argument's static type picks the column. For example, setExt1(5) writes iExt1, while
     * setExt1("5") writes sExt1.
     */
    public Behavior setExt1(String ext1) {
        this.sExt1 = ext1;
        return this;
    }

    public Behavior setExt2(String ext2) {
        this.sExt2 = ext2;
        return this;
    }

    public Behavior setExt3(String ext3) {
        this.sExt3 = ext3;
        return this;
    }

    public Behavior setExt4(String ext4) {
        this.sExt4 = ext4;
        return this;
    }

    public Behavior setExt1(long ext1) {
        this.iExt1 = ext1;
        return this;
    }

    public Behavior setExt2(long ext2) {
        this.iExt2 = ext2;
        return this;
    }

    public Behavior setExt3(long ext3) {
        this.iExt3 = ext3;
        return this;
    }

    public Behavior setExt4(long ext4) {
        this.iExt4 = ext4;
        return this;
    }

    /**
     * Runs the default initialization first, then sets the feed type id, action type, feed id,
     * iExt3, iExt4 and recommendation id, and logs the object serialized by a default Gson.
     */
    public Behavior(FeedsType feedsType, AppActionType actionType, String feedId, long ext3, String sRecommendedID, long ext4){
        this();

        this.iFeedType = feedsType.getTypeId();
        this.iActionType = actionType.getActionId();
        this.sFeedId = feedId;
        this.iExt3 = ext3;
        this.iExt4 = ext4;
        this.sRecommendedID = sRecommendedID;
        TLog.d(Behavior.class.getSimpleName(), new Gson().toJson(this));
    }

    /**
     * Every constructor passes through init, so each record starts with the same defaults and an
     * event time taken when it was created.
     */
    public Behavior() {
        init();
    }

    /**
     * The event time is taken at construction, not at upload. The user id and uin stay empty
     * strings when BehaviorEnv has no user info, and the wechat id and openid are always reset to
     * empty.
     */
    private void init() {
        iAppid = 1;//appID
        dtEventTime = format.format(new Date(System.currentTimeMillis())); // 事件上报时间
        iClientVersion = 1;
        iClientType = 1;// iClientType 客户端类型
        iDeviceType = Build.BRAND;
        BehaviorUserInfo userInfo = BehaviorEnv.getUserInfo();
        if (userInfo != null) {
            sUserId = String.valueOf(userInfo.getUserId());
            sUin = userInfo.getUin();
        }
        sWechatId = "";
        openid = "";
    }

    public Behavior setAppActionType(AppActionType actionType){
        this.iActionType = actionType.getActionId();
        return this;
    }

    public Behavior setAppid(int appid) {
        this.iAppid = appid;
        return this;
    }

    /**
     * Replaces the construction-time stamp; time is in epoch milliseconds and uses the same
     * pattern.
     */
    public Behavior setEventTime(long time){
        this.dtEventTime = format.format(new Date(time));
        return this;
    }

    public Behavior setExtType(String extType) {
        this.iExtType = extType;
        return this;
    }

    public Behavior setFeedId(String feedId) {
        this.sFeedId = feedId;
        return this;
    }

    /**
     * Stores only the numeric type id; the FeedsType object itself is not kept.
     */
    public Behavior setFeedType(FeedsType feedsType) {
        this.iFeedType = feedsType.getTypeId();
        return this;
    }

    public Behavior setPos1(int pos1) {
        this.iPos1 = pos1;
        return this;
    }

    public Behavior setRecommendedAlgorithmID(String recommendedAlgorithmID) {
        this.sRecommendedAlgorithmID = recommendedAlgorithmID;
        return this;
    }

    public Behavior setRecommendedID(String recommendedID) {
        this.sRecommendedID = recommendedID;
        return this;
    }

    public Behavior setSubId(String subId) {
        this.sSubId = subId;
        return this;
    }

    public Behavior setSubPos2(int subPos2) {
        this.iSubPos2 = subPos2;
        return this;
    }

    public Behavior setSubPos3(int subPos3) {
        this.iSubPos3 = subPos3;
        return this;
    }

    public Behavior setSubPos4(int subPos4) {
        this.iSubPos4 = subPos4;
        return this;
    }

    public Behavior setSubType(String subType) {
        this.iSubType = subType;
        return this;
    }
}
