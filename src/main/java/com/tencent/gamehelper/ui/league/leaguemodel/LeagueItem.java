/*
 * A league or event descriptor that can be serialized, parsed from JSON with "eId" as its id. The
 * "buttonList" string is parsed here into MenuInfo entries, while menuList and bannerList are kept
 * as raw JSON strings. The static getBannerList turns such a banner string into HomePageFunction
 * objects when a caller needs them.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import android.text.TextUtils;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.entity.HomePageFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueItem implements Serializable {

    private static final long serialVersionUID = -4237483274664342270L;

    public String param;
    public long id;
    public String desc;
    public String title;
    public String icon;
    public int status;
    public String startTime;
    public String endTime;

    public int buttonId; // 赛事菜单id
    public String menuList; // 赛事菜单列表
    /**
     * Always starts as an empty list, never null; only the JSON constructor fills it.
     */
    public List<MenuInfo> buttonList = new ArrayList<>(); // 赛事菜单条列表
    public String bannerList; // 赛事轮播banner

    public LeagueItem() {

    }

    public LeagueItem(long id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public LeagueItem(JSONObject jsonObject) {
        id = StringUtil.getJsonLongOrZero(jsonObject, "eId");
        desc = jsonObject.optString("desc");
        title = jsonObject.optString("title");
        icon = jsonObject.optString("icon");
        status = jsonObject.optInt("status");
        startTime = jsonObject.optString("startTime");
        endTime = jsonObject.optString("endTime");
        buttonId = jsonObject.optInt("buttonId");
        menuList = jsonObject.optString("menuList");
        String buttonListJson = jsonObject.optString("buttonList");
        if (!TextUtils.isEmpty(buttonListJson)) {
            // Any exception ends parsing at the failing element, and elements added before it
            // stay: a bad third entry leaves two buttons.
            try {
                JSONArray menuTitlesJsonArray = new JSONArray(buttonListJson);
                for (int i = 0; i < menuTitlesJsonArray.length(); i++) {
                    JSONObject object = menuTitlesJsonArray.getJSONObject(i);
                    // Passes 0 for gameId, leagueId and both positions, so getMenuUniqueId on
                    // these buttons gives "0_<id>".
                    MenuInfo titleInfo = new MenuInfo(object, 0, 0, 0, 0);
                    buttonList.add(titleInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        bannerList = jsonObject.optString("bannerList");
    }

    /**
     * Returns a new list, empty for a null or empty string. Only JSONException is caught here, and
     * entries parsed before the failure are kept.
     */
    public static List<HomePageFunction> getBannerList(String bannerListJson) {
        List<HomePageFunction> list = new ArrayList<>();
        if (!TextUtils.isEmpty(bannerListJson)) {
            try {
                JSONArray bannerListJsonArray = new JSONArray(bannerListJson);
                for (int i = 0; i < bannerListJsonArray.length(); i++) {
                    JSONObject object = bannerListJsonArray.getJSONObject(i);
                    HomePageFunction info = new HomePageFunction(object);
                    list.add(info);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }
}
