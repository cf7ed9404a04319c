/*
 * Builds the recommended-users feed card from server JSON: parse reads the button jump info and a
 * list of users into AppContact objects, and the card reports fixed item type 3 and feed id -3.
 */
package com.tencent.gamehelper.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendUsersItem implements IMomentFeedItem {

    public List<AppContact> users;
    public String allUserJumpInfo;

    /**
     * A null argument returns null. Inside the try, a missing "data" object or "list" array, or a
     * non-object list entry, throws, and the whole parse then returns null rather than a partial
     * item.
     */
    public static final RecommendUsersItem parse(JSONObject data){
        if(data == null)return null;
        try {
            RecommendUsersItem recommendUsersItem = new RecommendUsersItem();
            JSONObject infoObj = data.optJSONObject("data");
            recommendUsersItem.allUserJumpInfo = infoObj.optString("button");

            recommendUsersItem.users = new ArrayList<>();
            JSONArray listArray = infoObj.optJSONArray("list");
            int length = listArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = listArray.optJSONObject(i);
                AppContact user = new AppContact();
                user.f_userId = obj.optLong("userId");
                user.f_nickname = obj.optString("nickname");
                user.f_avatar = obj.optString("avatar");
                user.f_userLevel = obj.optString("userLevel");
                user.f_sex = obj.optInt("sex");
                // The server key "color" supplies the nickname colour.
                user.f_nickNameColor = obj.optString("color");
                user.f_introduction = obj.optString("introduction");
                recommendUsersItem.users.add(user);
            }
            return recommendUsersItem;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getItemType() {
        return 3;
    }

    /**
     * Constant, so every instance reports the same id.
     */
    @Override
    public long getFeedId() {
        //设定一个固定值
        return -3;
    }
}
