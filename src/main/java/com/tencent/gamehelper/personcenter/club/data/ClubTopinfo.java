package com.tencent.gamehelper.personcenter.club.data;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(version = 1)
public class ClubTopinfo {
    public static final int CLUB_TOP_CONTENT_TYPE_INFO = 0;
    public static final int CLUB_TOP_CONTENT_TYPE_MOMENT = 1;
    @Column2(strategy = 1)
    public long clubid;
    @Column
    public ArrayList<ClubTopContentinfo> tops;

    public static ClubTopinfo parseInfo(JSONObject object,long clubid){
        ClubTopinfo contentInfo = new ClubTopinfo();
        if (object!=null){
            contentInfo.tops = new ArrayList<>();
            JSONArray infoArray = object.optJSONArray("info");
            if (infoArray!=null&&infoArray.length()>0){
                for (int i=0;i<infoArray.length();i++){
                    JSONObject temp = infoArray.optJSONObject(i);
                    if (temp!=null){
                        ClubTopContentinfo subContent = ClubTopContentinfo.parseInfo(temp,CLUB_TOP_CONTENT_TYPE_INFO);
                        contentInfo.tops.add(subContent);
                    }
                }
            }
            JSONArray momentArray = object.optJSONArray("moment");
            if (momentArray!=null&&momentArray.length()>0){
                if (momentArray.length()>0){
                    for (int i=0;i<momentArray.length();i++){
                        JSONObject temp = momentArray.optJSONObject(i);
                        if (temp!=null){
                            ClubTopContentinfo subContent = ClubTopContentinfo.parseInfo(temp,CLUB_TOP_CONTENT_TYPE_MOMENT);
                            contentInfo.tops.add(subContent);
                        }
                    }
                }
            }
        }
        contentInfo.clubid = clubid;
        return contentInfo;
    }

    public int getTopSize(){
        return tops!=null?tops.size():0;
    }
}
