/*
 * Turns a server ad entry into a feed item of one of two kinds: a button entry wrapping a
 * HomePageFunction, or a recommended-user entry holding a list of RecUserInfo. initFromJson
 * derives the kind by offsetting the server adType into the 1000 range, and returns null for
 * anything it cannot show.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecAdItem extends FeedItem {

    public static final int REC_EMPTY_TYPE = 100;
    public static final int REC_AD_FEED_INDEX = 1000;//信息流下标
    public static final int REC_AD_FEED_BUTTON = 1001;//信息流按钮
    public static final int REC_AD_FEED_USER = 1002;//信息流推荐用户
    public static final int CIRCLE_NO_MORE = 1003;

    //展示数据
    public int showIndex;//信息流下标
    public ArrayList<RecUserInfo> recUserInfos;//信息流推荐用户

    public static class RecUserInfo{
        public long userId;
        public String nickName;
        public String avatar;
        //等级
        public int userLever;
        //性别
        public int sex;
        //是否在线
        public int onlineState;
        public boolean isFollowed; // 是否已关注

        public String desc;// 简介
        public long roleId;// 展示角色

        /**
         * Maps server keys to fields, e.g. "nickname" to nickName and "online" to onlineState;
         * isFollowed is true only when the value is exactly 1.
         */
        public static RecUserInfo initFromJson(JSONObject jsonObject){
            if(jsonObject == null){
                return null;
            }
            RecUserInfo recUserInfo = new RecUserInfo();
            recUserInfo.userId = jsonObject.optLong("userId");
            recUserInfo.nickName = jsonObject.optString("nickname");
            recUserInfo.avatar = jsonObject.optString("avatar");
            recUserInfo.userLever = jsonObject.optInt("userLevel");
            recUserInfo.sex = jsonObject.optInt("sex");
            recUserInfo.onlineState = jsonObject.optInt("online");
            recUserInfo.desc = jsonObject.optString("desc");
            recUserInfo.roleId = jsonObject.optLong("roleId");
            int isFollowed = jsonObject.optInt("isFollowed");
            recUserInfo.isFollowed = isFollowed == 1;
            return recUserInfo;
        }
    }

    public HomePageFunction homePageFunction;

    /**
     * Returns null for a null object, a missing "adInfo" object, an unsupported type, or a user
     * entry with an empty or absent "userList".
     */
    public static RecAdItem initFromJson(JSONObject jsonObject){
        if(jsonObject == null)
            return null;

        RecAdItem recAdItem = new RecAdItem();
        JSONObject adInfoObj = jsonObject.optJSONObject("adInfo");
        if(adInfoObj == null)
            return null;

        // The type is adType plus 1000: adType 1 gives 1001 (button), 2 gives 1002 (users), and a
        // missing adType gives 1000, which falls to the final branch and returns null.
        recAdItem.f_type = jsonObject.optInt("adType", 0) + 1000;//信息流类型
        recAdItem.showIndex = jsonObject.optInt("showIndex");//信息流下标
        if(recAdItem.f_type == REC_AD_FEED_BUTTON){
            recAdItem.homePageFunction = new HomePageFunction(adInfoObj);
        }else if(recAdItem.f_type == REC_AD_FEED_USER){
            JSONArray userListArray = adInfoObj.optJSONArray("userList");
            if(userListArray != null && userListArray.length() > 0){
                recAdItem.recUserInfos = new ArrayList<>();
                for(int i=0;i<userListArray.length();i++){
                    // Entries that are not JSON objects give null and are skipped, so the list can
                    // end up empty even though the array was not.
                    RecUserInfo recUserInfo = RecUserInfo.initFromJson(userListArray.optJSONObject(i));
                    if(recUserInfo != null){
                        recAdItem.recUserInfos.add(recUserInfo);
                    }
                }
            }else{
                return null;
            }
        }else{
            return null;
        }
        return recAdItem;
    }
}
