package com.tencent.gamehelper.personcenter.club.data;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;

import org.json.JSONObject;

@Table(version = 1)
public class ClubTopContentinfo {
    @Column
    public int toptype;
    @Column
    public String topid;
    @Column
    public String toptitle;
    @Column
    public String toptime;
    @Column2(strategy = 3)
    public long _id;

    public static ClubTopContentinfo parseInfo(JSONObject jsonObject,int type){
        ClubTopContentinfo info = new ClubTopContentinfo();
        if (jsonObject!=null){
            info.topid = jsonObject.optString("");
            info.toptitle = jsonObject.optString("title");
            info.toptime = jsonObject.optString("time");
        }
        info.toptype = type;
        return info;
    }
}
