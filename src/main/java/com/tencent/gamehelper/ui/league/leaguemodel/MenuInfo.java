/*
 * A menu button on a league page, built recursively from JSON. The type code, matched against the
 * constants, selects what the button does, and info holds the "ext" parameter such as a URL or id.
 * A nested "menuList" string becomes subList: each child inherits gameId, leagueId and pos1 and
 * gets a 1-based pos2. getMenuUniqueId joins leagueId and buttonId, and toString dumps the whole
 * tree as JSON through Gson.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuInfo implements Serializable {
    public static final int WEB_VIEW = 1;
    public static final int INFO_DETAIL = 2;
    public static final int INFO = 3;
    public static final int CHAT = 4; // 赛事聊天
    public static final int SCORE_NAV= 5;
    public static final int INFO_VIDEO = 6;
    public static final int SCORE = 7;
    public static final int COMPETE = 8;
    public static final int CHAT_ROOM = 9; // 房间聊天
    public static final int OPEN_URL_WITH_SIG = 10; // 打开带签名的URL
    public static final int OPEN_URL_WITH_ROLE = 11; // 打开带被查看人角色的URL
    public static final int OPEN_URL = 12; // 打开URL
    public static final int CHART = 13; // 赛程
    public static final int CHAT_V2 = 14; // 赛事聊天
    public static final int SCORE_V2 = 15; // 赛事战况
    public static final int LEAGUE_MOMENT = 16; // 赛事动态
    public static final int UP_TO_WALL = 17; // 喊话墙
    public static final int FLUTTER_INFO_PAGE = 18;
    /**
     * Negative values keep these empty-data page types apart from the positive button types above.
     */
    public static final int LEAGUE_MOMENT_EMPTY = -1; //赛事动态,空数据页面
    public static final int UP_TO_WALL_EMPTY = -2; //喊话墙，空数据页面
    public static final int WEB_INFO_PAGE_EMPTY = -4; //web任务页面，空数据页面

    private static final long serialVersionUID = -1834536734589457834L;

    public int type;  // 按钮跳转类型type
    public String iconUrl; // 按钮icon
    public String name; // 按钮名字
    public String info;  // 按钮跳转参数，如url、info id 等

    public int buttonId;  // 按钮id
    public long leagueId;
    public int gameId;
    /**
     * Set on the menu that owns a non-empty subList, not on its children unless they have children
     * of their own.
     */
    public boolean isSub; //是否是二级菜单
    public int pos1; //第几个大tab点击跳转过去
    public int pos2; //所该二级icon位置
    public List<MenuInfo> subList = new ArrayList<>();

    public MenuInfo(){

    }

    /**
     * Recursion follows the nesting of "menuList" strings, so the tree depth equals the JSON
     * nesting depth.
     */
    public MenuInfo(JSONObject jsonObject, int gameId, long leagueId, int pos1, int pos2) {
        this.gameId = gameId;
        this.leagueId = leagueId;
        this.buttonId = jsonObject.optInt("id");
        this.type = jsonObject.optInt("type");
        this.info = jsonObject.optString("ext");
        this.name = jsonObject.optString("name");
        this.iconUrl = jsonObject.optString("icon");
        this.pos1 = pos1;
        this.pos2 = pos2;

        String subMenuList = jsonObject.optString("menuList");
        if (!TextUtils.isEmpty(subMenuList)) {
            // isSub is set only after the whole loop finishes. If the second child throws, subList
            // keeps the first child but isSub stays false.
            try {
                JSONArray menuListJsonArray = new JSONArray(subMenuList);
                for (int i = 0; i< menuListJsonArray.length(); i++) {
                    JSONObject subJsonObject = menuListJsonArray.getJSONObject(i);
                    // sub-menu positions are 1-based
                    MenuInfo titleInfo = new MenuInfo(subJsonObject, gameId, leagueId, pos1, i + 1);
                    subList.add(titleInfo);
                }
                if (subList.size() > 0) {
                    isSub = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public String getMenuUniqueId() {
        // leagueId 7 and buttonId 3 give "7_3".
        return leagueId + "_" + buttonId;
    }

    @Override
    public String toString() {
        // Gson also walks subList, so every child menu is included in the output.
        return "" + new Gson().toJson(this);
    }
}
