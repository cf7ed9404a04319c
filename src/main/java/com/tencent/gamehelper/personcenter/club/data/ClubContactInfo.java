package com.tencent.gamehelper.personcenter.club.data;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.manager.AccountMgr;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 公会成员数据
 */
@Table(version = 2)
public class ClubContactInfo {

    @Column2(strategy = 1)
    private long userid;
    //1群主 2成员
    public static final int CLUB_OWER = 1;
    public static final int CLUB_MEMBER = 2;
    /**
     * 区ID
     */
    @Column
    public int gameid;
    /**
     * 大区游戏帐号ID
     */
    @Column
    public long clubuserid;
    /**
     * 帮会ID
     */
    @Column
    public int cludid;
    /**
     * 帮会名称
     */
    @Column
    public String clubname;
    /**
     * 头像
     */
    @Column
    public String clubavatar;
    /**
     * 状态
     */
    @Column
    public int status;
    /**
     * 信息ID
     */
    @Column
    public int infoid;
    /**
     * QQ号码
     */
    @Column
    public long infoqq;
    /**
     * 年龄
     */
    @Column
    public int infoage;
    /**
     * 备注信息
     */
    @Column
    public String infoextramsg;
    /**
     * 微博信息
     */
    @Column
    public String infoweiboinfo;
    /**
     * 帮会ID
     */
    @Column
    public int infoclanid;
    /**
     * 能否使用
     */
    @Column
    public int infoennable;
    /**
     * 会员ID
     */
    @Column
    public String infomemberid;
    /**
     * 擅长
     */
    @Column
    public String infofavorweapon;
    /**
     * 会员姓名
     */
    @Column
    public String infomembername;
    /**
     * 职位
     */
    @Column
    public String infomemberposition;
    /**
     * 公会成员类型
     */
    @Column
    public int cludtype;

    public static ClubContactInfo parseMemberInfo(String jsonStr,long userid){
        ClubContactInfo memberInfo = new ClubContactInfo();
        memberInfo.userid = userid;
        memberInfo.cludtype = CLUB_MEMBER;
        if (jsonStr==null) return memberInfo;
        JSONObject object = null;
        try {
            object = new JSONObject(jsonStr);
        }catch (Exception ex){
            return memberInfo;
        }
        long subGameId = AccountMgr.getInstance().getCurrentSubGameId();
        String clubIdStr = "",clubInfoStr = "";
        Iterator<String> it = object.keys();
        while (it.hasNext()){
            clubIdStr = it.next();
            clubInfoStr = object.optString(clubIdStr);
            if (!TextUtils.isEmpty(clubIdStr)&&StringUtil.parseLongSafe(clubIdStr)==subGameId){
                break;
            }
        }
        if (!TextUtils.isEmpty(clubIdStr)){
            memberInfo.gameid = StringUtil.parseIntOrZero(clubIdStr);
        }
        if (!TextUtils.isEmpty(clubInfoStr)){
            JSONObject clubInfoObject = null;
            try {
                clubInfoObject = new JSONObject(clubInfoStr);
            }catch (Exception ex){
            }
            if (clubInfoObject==null) return memberInfo;
            memberInfo.cludid = clubInfoObject.optInt("clubId");
            memberInfo.status = clubInfoObject.optInt("status");
            memberInfo.clubuserid = clubInfoObject.optLong("clubUserId",-1);
            memberInfo.clubname = clubInfoObject.optString("clubName");
            memberInfo.clubavatar = clubInfoObject.optString("clubAvatar");
            JSONObject infoObject = clubInfoObject.optJSONObject("info");
            if (infoObject!=null){
                memberInfo.infoqq = infoObject.optLong("qq");
                memberInfo.infoage = infoObject.optInt("age");
                memberInfo.infoextramsg = infoObject.optString("extra_msg");
                memberInfo.infoweiboinfo = infoObject.optString("weibo_info");
                memberInfo.infoclanid = infoObject.optInt("clan_id");
                memberInfo.infoennable = infoObject.optInt("ennable");
                memberInfo.infomemberid = infoObject.optString("member_id");
                memberInfo.infofavorweapon = infoObject.optString("favor_weapon");
                memberInfo.infomemberposition = infoObject.optString("member_position");
                memberInfo.infomembername = infoObject.optString("member_name");
                memberInfo.infoid = infoObject.optInt("");
            }
        }
        return memberInfo;
    }

    public static ClubContactInfo parseOwerInfo(String jsonStr,long userid){
        ClubContactInfo owerInfo = new ClubContactInfo();
        owerInfo.userid = userid;
        owerInfo.cludtype = CLUB_OWER;
        if (jsonStr==null) return owerInfo;
        JSONObject object = null;
        try {
            object = new JSONObject(jsonStr);
        }catch (Exception ex){
            return owerInfo;
        }
        long subGameId = AccountMgr.getInstance().getCurrentSubGameId();
        String gameIdStr = "",clubIdStr = "";
        Iterator<String> it = object.keys();
        while (it.hasNext()){
            gameIdStr = it.next();
            clubIdStr = object.optString(gameIdStr);
            if (!TextUtils.isEmpty(gameIdStr)&&StringUtil.parseLongSafe(gameIdStr)==subGameId){
                break;
            }
        }
        if (!TextUtils.isEmpty(gameIdStr)){
            owerInfo.gameid = StringUtil.parseIntOrZero(gameIdStr);
        }
        if (!TextUtils.isEmpty(clubIdStr)){
            owerInfo.cludid = StringUtil.parseIntOrZero(clubIdStr);
        }
        Log.d("ClubContactInfo","ClubContactInfo parseOwerInfo="+subGameId+",jsonStr="+jsonStr+",club="+owerInfo.cludid+",gameid="+owerInfo.gameid);
        return owerInfo;
    }

}
