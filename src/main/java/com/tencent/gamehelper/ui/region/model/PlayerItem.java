/*
 * Holds one player marker for the map plus the extra card data that a player profile shows. The
 * JSON constructor reads only position and basic identity. optUserCardInfo fills an item, or
 * creates one, from a card payload: it overwrites identity, stats and online state and rebuilds
 * the hero, history and picture lists. When the model passed in is null, it first runs the
 * constructor on the same JSON, so position also comes from that payload.
 */
package com.tencent.gamehelper.ui.region.model;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.map.MarkerItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图标记的游戏标记点
 */

public class PlayerItem extends MarkerItem {

    /**
     * Candidate values for type; the shown code never sets type itself.
     */
    public static final int TYPE_PLAYER = 0;
    public static final int TYPE_SELF_LOCATION = 1;
    public long userId;
    public long roleId;
    public String roleName;
    public String openId;
    public int sex;
    public JSONArray roleDescArray;
    /* 头像 */
    public String avatar;
    /* 距离 */
    public String distance;
    public int selected;
    /* Marker background: the selected background while selected, 0 for none. */
    public int backgroundRes;

    public int type;

    /* 头像框 */
    public String border;
    /* 玩家昵称 */
    public String userName;
    public String rankNo;
    /* 勝率 */
    public String winRate;
    /* 获赞总数 */
    public String likeTotal;
    /* battle kill 总数 */
    public String killTotal;
    public int onlineStatus;
    /**
     * True only when the card JSON had an "online" key, so an absent key can be told apart from
     * onlineStatus 0.
     */
    public boolean haveOnline;
    /* 英雄 */
    public List<HeroItem> heroList = new ArrayList<>();
    /* 对战历史 */
    public List<HistoryItem> hisList = new ArrayList<>();
    /* 展示图 */
    public List<PicItem> picList = new ArrayList<>();

    public int activeState;

    public PlayerItem() {
    }

    public PlayerItem(JSONObject object) {
        try {
            // latitude and longitude are read with getDouble, which throws when the key is missing
            // or not numeric. The catch then skips every later field, so a payload without
            // "latitude" leaves the whole item at its defaults.
            latitude = object.getDouble("latitude");
            longitude = object.getDouble("longitude");
            // Missing ids become 0 through getJsonLongOrZero; the optString fields below become
            // empty strings rather than null.
            userId = StringUtil.getJsonLongOrZero(object, "userId");
            roleId = StringUtil.getJsonLongOrZero(object, "roleId");
            roleName = object.optString("roleName");
            openId = object.optString("openId");
            sex = object.optInt("sex");
            avatar = object.optString("avatar");
            distance = object.optString("distance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static PlayerItem optUserCardInfo(PlayerItem model, JSONObject json) {
        if (model == null) {
            model = new PlayerItem(json);
        }
        // Avatar is the only field kept when its key is absent; every other field below is
        // overwritten, with empty strings, 0 or null for missing keys.
        if (json.has("avatar")) {
            model.avatar = json.optString("avatar");
        }
        model.roleId = StringUtil.getJsonLongOrZero(json, "roleId");
        model.roleDescArray = json.optJSONArray("roleDesc");
        model.userId = StringUtil.getJsonLongOrZero(json, "userId");
        model.roleId = StringUtil.getJsonLongOrZero(json, "roleId");
        model.openId = json.optString("openId");
        model.userName = json.optString("nickname");
        model.roleName = json.optString("roleName");
        model.border = json.optString("border");
        model.haveOnline = json.has("online");
        model.onlineStatus = json.optInt("online");
        model.winRate = json.optString("winRate");
        model.likeTotal = json.optString("likeTotal");
        // The payload key for kills is "btTotal", not "killTotal".
        model.killTotal = json.optString("btTotal");
        model.rankNo = json.optString("rankNo");
        // Each list is replaced with a new one rather than appended to, so repeated calls never
        // duplicate entries, and array elements that are not objects are skipped. For example, a
        // heroList of three entries where one is null yields two HeroItems.
        model.heroList = new ArrayList<>();
        JSONArray heroJsonArray = json.optJSONArray("heroList");
        if (heroJsonArray != null) {
            for (int i = 0; i < heroJsonArray.length(); ++i) {
                JSONObject heroJsonObj = heroJsonArray.optJSONObject(i);
                if (heroJsonObj != null) {
                    HeroItem item = new HeroItem();
                    item.heroName = heroJsonObj.optString("heroName");
                    item.icon = heroJsonObj.optString("icon");
                    item.winRate = heroJsonObj.optString("winRate");
                    item.button = heroJsonObj.optJSONObject("button");
                    model.heroList.add(item);
                }
            }
        }
        model.hisList = new ArrayList<>();
        // The history array comes from the "histList" key.
        JSONArray historyJsonArray = json.optJSONArray("histList");
        if (historyJsonArray != null) {
            for (int i = 0; i < historyJsonArray.length(); ++i) {
                JSONObject historyJsonObj = historyJsonArray.optJSONObject(i);
                if (historyJsonObj != null) {
                    HistoryItem item = new HistoryItem();
                    item.nickname = historyJsonObj.optString("nickname");
                    item.avatar = historyJsonObj.optString("avatar");
                    item.sex = historyJsonObj.optInt("sex");
                    item.result = historyJsonObj.optInt("result");
                    item.button = historyJsonObj.optJSONObject("button");
                    model.hisList.add(item);
                }
            }
        }
        model.picList = new ArrayList<>();
        // Pictures come from the "imageList" key.
        JSONArray picJsonArray = json.optJSONArray("imageList");
        if (picJsonArray != null) {
            for (int i = 0; i < picJsonArray.length(); ++i) {
                JSONObject picJsonObj = picJsonArray.optJSONObject(i);
                if (picJsonObj != null) {
                    PicItem item = new PicItem();
                    item.url = picJsonObj.optString("url");
                    item.index = picJsonObj.optInt("index");
                    item.lock = picJsonObj.optInt("lock");
                    model.picList.add(item);
                }
            }
        }
        // An absent key gives 0.
        model.activeState = json.optInt("activeState", 0);
        return model;
    }

}
