package com.tencent.gamehelper.personcenter.club.data;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;

import org.json.JSONObject;

@Table(version = 1)
public class ClubCircleInfo {
    @Column
    public String circleicon;
    @Column
    public String circlename;
    @Column
    public String circledes;
    @Column
    public int circleid;
    @Column2(strategy = 1)
    private long userid;

    public static ClubCircleInfo parseCircleInfo(String jsonStr,long userid,String model){
        ClubCircleInfo info = new ClubCircleInfo();
        info.userid = userid;
        if (jsonStr!=null){
            JSONObject object = null;
            try{
                object = new JSONObject(jsonStr);
            }catch (Exception ex){
                return info;
            }
            info.circlename = object.optString("name");
            info.circledes = object.optString("userNum");
            info.circleid = object.optInt("");
            info.circleicon = object.optString("icon");
        }
        return info;
    }
}
