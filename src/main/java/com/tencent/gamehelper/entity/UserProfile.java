/*
 * Holds one user's display data (identity, avatar, online state, privilege badges and rank
 * titles), filled either by the converters or by fromJson. Privilege and rank fields are derived
 * rather than set directly. setUserExtInfo or refreshSelfExtInfo stores an ext-info JSON object,
 * then parseRankInfo fills the two RankTitle fields and parsePrivileges fills privilegeIcon,
 * primaryPrivilege, floatPrivilege and the privileges list. For the signed-in user the ext info
 * always comes from AppContactManager's cached copy instead of the object passed in.
 */
package com.tencent.gamehelper.entity;

import android.text.TextUtils;

import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.GameItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一的用户信息数据模型
 */
public class UserProfile {

    public long roleId;
    public String newOriginalRoleId;
    public String roleDesc;
    public int sex;
    public String vipTips;
    public String nickNameColor;
    public String border;
    public int vest;
    public long userId;
    public String userLevel;

    public String nickname;
    public String avatar;
    public int gameId;
    public String roleName;
    public String corner; // 角标
    public String roleCorner; // 角色标签

    public boolean enabled = true;
    public boolean selected;

    /**
     * Stays -1 unless a converter copies a status in; createFromMsgInfoFlag always sets 1.
     */
    public int onlineStatus = -1;
    public String offlineTimeStr;
    public String onlineDesc;
    public int onlineDescColor;// 在线状态描述颜色
    public int notifyOnline = -1;
    public boolean showIdentity = true; // 是否显示身份标签

    public String extra;
    public String levelIcon;// 等级图标

    public String toTab;
    public ArrayList medalInfos;

    public int jumpType;
    public String privilegeIcon; // 特权 icon（type=1）
    public PrivilegeInfo primaryPrivilege; // type=2或7
    public PrivilegeInfo floatPrivilege; // type=4
    /**
     * After parsePrivileges this holds only type-3 entries with a non-empty, distinct icon. It is
     * final, so it is cleared and refilled in place, never replaced.
     */
    public final List<PrivilegeInfo> privileges = new ArrayList<>(); // type=3
    public int rankIndex = -1;
    public int heroWeaponNumb = 0;

    public float infoScore = 0;

    public long updateTime = 0;

    public String placeholder = "";

    public boolean pending = false;

    /**
     * Set only through setUserExtInfo or refreshSelfExtInfo. fromJson's object-shaped
     * privilegeInfo path leaves it null, so getExtInfo returns null for those profiles.
     */
    private JSONObject extInfo;

    /**
     * Rebuilt from extInfo by parseRankInfo, which resets both to null first whenever extInfo is
     * non-null.
     */
    public RankTitle gameIconRank;
    public RankTitle rankMedal;

    /**
     * parseRankInfo creates type 0 from cfipGameIconList, type 1 from rankingMedal and type 2 from
     * powerRankTitle. Only type 2 fills icon and the three gradient and background colour fields.
     */
    public static class RankTitle {
        public int type;
        public String title;
        public String wordColor;
        public String backgroundColor;
        public String url;
        public String icon;

        public String textStartColor;
        public String textEndColor;
        public String bgColor;

        public RankTitle(int type, String title, String backgroundColor, String wordColor, String url) {
            this.type = type;
            this.title = title;
            this.backgroundColor = backgroundColor;
            this.wordColor = wordColor;
            this.url = url;
        }

        public RankTitle(int type, String title, String backgroundColor, String wordColor, String url, String icon) {
            this(type, title, backgroundColor, wordColor, url);
            this.icon = icon;
        }
    }

    /**
     * 特权信息
     */
    public static class PrivilegeInfo {
        public String icon;
        public String button;
        public String type;
        /**
         * Layout values change only for the type-4 float privilege, from its pos JSON. Width 47
         * and height 17 remain whenever pos gives 0 or omits them.
         */
        public int align = 0;
        public int width = 47;
        public int height = 17;
        public int paddingX;
        public int paddingY;

        @Override
        public String toString() {
            return "PrivilegeInfo{" + "icon='" + icon + '\'' + ", button='" + button + '\'' + ", type='" + type + '\'' + '}';
        }
    }

    /**
     * Every converter goes through here, so gameId defaults to the current game's id, or 0 when
     * none is set; createFromMsgInfoFlag later overrides it with the message's game.
     */
    public UserProfile() {
        // 默认从 AccountMgr 获取当前游戏 ID
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        this.gameId = currentGame != null ? currentGame.f_gameId : 0;
    }


    /**
     * Prefers the type-1 privilege icon and falls back to border, which may itself be null or
     * empty.
     */
    public String getDisplayIcon() {

        if (!TextUtils.isEmpty(privilegeIcon)) {
            return privilegeIcon;
        }
        return border;
    }

    public JSONObject getExtInfo() {
        return extInfo;
    }

    /**
     * True only when at least one entry has a non-empty icon; an empty list short-circuits before
     * the search.
     */
    public boolean hasPrivileges() {
        return !privileges.isEmpty() && CollectionUtil.find(privileges, (privilegesPrivilegeInfo -> hasIcon(privilegesPrivilegeInfo))) != null;
    }

    private static boolean hasIcon(PrivilegeInfo privilegeInfo) {
        return !TextUtils.isEmpty(privilegeInfo.icon);
    }

    /**
     * Returns null for null input. Missing keys give empty strings or 0 through optString and
     * optInt, and an empty toTab falls back to the toTag key. For the signed-in user the cached
     * self ext info is reloaded and data's userExtInfo is ignored. Otherwise privilegeInfo may be
     * an object, from which only type-1 icons are read, or an array, which goes through the full
     * setUserExtInfo parse.
     */
    public static UserProfile fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }

        UserProfile profile = new UserProfile();

        profile.avatar = data.optString("avatar", "");
        profile.roleId = StringUtil.getJsonLongOrZero(data, "roleId");
        profile.border = data.optString("border");
        profile.sex = data.optInt("sex");
        profile.jumpType = data.optInt("jumpType");
        profile.userId = StringUtil.getJsonLongOrZero(data, "userId");
        profile.vest = data.optInt("vest");
        profile.vipTips = data.optString("v");
        profile.toTab = data.optString("toTab");
        profile.nickname = data.optString("nickname");
        profile.corner = data.optString("corner");
        profile.userLevel = data.optString("userLevel");

        if (profile.toTab == null || profile.toTab.isEmpty()) {
            profile.toTab = data.optString("toTag");
        }

        // 当前用户从本地缓存读取扩展信息
        if (profile.userId == AccountManager.getUserIdAsLong()){
            // refreshSelfExtInfo repeats this id check, then takes extInfo from AppContactManager
            // and re-derives titles and privileges.
            profile.refreshSelfExtInfo();
        }
        else {

            JSONObject info = data.optJSONObject("userExtInfo");

            if (info != null) {

                Object privilegeObject = info.opt("privilegeInfo");

                if (privilegeObject instanceof JSONObject) {

                    JSONObject obj = (JSONObject) privilegeObject;
                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()) {

                        String key = iterator.next();
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }

                        JSONObject objItem = obj.optJSONObject(key);

                        // A later matching key overwrites an earlier one, in the order the
                        // JSONObject key iterator yields them.
                        if (objItem != null && "1".equals(objItem.optString("type"))) {

                            profile.privilegeIcon = objItem.optString("icon");
                        }
                    }
                } else if (privilegeObject instanceof JSONArray) {

                    // Because the id differs from the signed-in user here, setUserExtInfo stores
                    // info itself as extInfo.
                    profile.setUserExtInfo(info,profile.userId);
                }
            }

        }


        return profile;
    }


    /**
     * Returns the icon of the first entry whose type is "1", or null when the array is null or has
     * no such entry. For example, [{type:"3"},{type:"1",icon:"x"}] gives "x".
     */
    public static String findTypeOneIcon(JSONArray comjson) {
        if (comjson == null) {
            return null;
        }

        for (int j = 0; j < comjson.length(); j++) {
            JSONObject objItem = comjson.optJSONObject(j);
            if (objItem != null && "1".equals(objItem.optString("type"))) {
                return objItem.optString("icon");
            }
        }

        return null;
    }

    /**
     * Null-tolerant shortcut over getPrivilegeArray and findTypeOneIcon; unlike parsePrivileges it
     * changes no profile state.
     */
    public static String getPrivilegeIcon(JSONObject userExtInfo) {
        if (userExtInfo == null) {
            return null;
        }

        return findTypeOneIcon(getPrivilegeArray(userExtInfo));
    }

    private static JSONArray getPrivilegeArray(JSONObject userExtInfo) {
        if (userExtInfo == null) {
            return null;
        }

        // optJSONArray gives null when privilegeInfo is missing or is an object, and
        // parsePrivileges treats that as having no privileges.
        return userExtInfo.optJSONArray("privilegeInfo");
    }

    /**
     * Does nothing when extInfo is null, keeping earlier titles. Otherwise both titles are cleared
     * first so stale ones disappear. powerRankTitle is read last, and a non-empty title there
     * replaces the rankingMedal value in rankMedal; an empty title leaves the rankingMedal value
     * in place.
     */
    private void parseRankInfo() {

        if (extInfo != null) {
            gameIconRank = null;
            rankMedal = null;

            JSONObject gameIconJson = extInfo.optJSONObject("cfipGameIconList");
            if (gameIconJson != null) {

                gameIconRank = new RankTitle(0, gameIconJson.optString("rankName"), gameIconJson.optString("rankBackGround"), gameIconJson.optString("rankWordColor"), gameIconJson.optString("rankingUrl"));
            }

            JSONObject rankingJson = extInfo.optJSONObject("rankingMedal");
            if (rankingJson != null) {
                rankMedal = new RankTitle(1, rankingJson.optString("rankingTitle"), rankingJson.optString("rankBackGround"), rankingJson.optString("rankWordColor"), rankingJson.optString("rankMedalPageUrl"));
            }

            JSONObject powerRankJson = extInfo.optJSONObject("powerRankTitle");
            if (powerRankJson != null) {
                String title = powerRankJson.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    RankTitle newRank = new RankTitle(2,
                            title,
                            null,
                            null,
                            powerRankJson.optString("jumpUrl"),
                            powerRankJson.optString("icon"));
                    newRank.textStartColor = powerRankJson.optString("textStartColor");
                    newRank.textEndColor = powerRankJson.optString("textEndColor");
                    newRank.bgColor = powerRankJson.optString("bgColor");
                    rankMedal = newRank;
                }
            }
        }
    }

    /**
     * Rebuilds every privilege field from the array in one pass. Null entries and entries without
     * a type are skipped. For types 1, 2/7 and 4 the last entry of that type wins, and afterwards
     * each of these whose type never appeared is set to null, so a null or empty array clears
     * everything. Type-3 entries are collected into privileges, and the list is reversed at the
     * end.
     */
    public void parsePrivileges(JSONArray infoArrays) {

        privileges.clear();
        List<String> types = new ArrayList<>();

        if (infoArrays != null) {

            for (int i = 0; i < infoArrays.length(); i++) {

                JSONObject privilegeJson = infoArrays.optJSONObject(i);

                if (privilegeJson == null) {
                    continue;
                }

                String type = privilegeJson.optString("type");
                if (TextUtils.isEmpty(type)) {
                    continue;
                }

                types.add(type);

                // Falls back to iconS when icon is missing or empty, so icon ends as an empty
                // string when neither key exists.
                String icon = privilegeJson.optString("icon");
                if (TextUtils.isEmpty(icon)) {
                    /**
                     * 兼容iconS
                     */
                    icon = privilegeJson.optString("iconS", "");
                }
                String button = privilegeJson.optString("button");

                switch (type) {

                    case "1": {
                        this.privilegeIcon = icon;
                        break;
                    }
                    case "2":
                    case "7": {

                        this.primaryPrivilege = new PrivilegeInfo();
                        primaryPrivilege.icon = icon;
                        primaryPrivilege.type = type;
                        primaryPrivilege.button = button;
                        break;
                    }
                    case "3": {

                        // Worked example: type-3 icons a, b, a give [a, b] after this duplicate
                        // check and [b, a] after the final reverse.
                        if (!TextUtils.isEmpty(icon) && !containsPrivilegeIcon(icon)) {

                            PrivilegeInfo info = new PrivilegeInfo();
                            info.icon = icon;
                            info.type = type;
                            info.button = button;
                            privileges.add(info);
                        }
                        break;
                    }
                    case "4": {

                        this.floatPrivilege = new PrivilegeInfo();
                        floatPrivilege.icon = icon;
                        floatPrivilege.type = type;
                        floatPrivilege.button = button;

                        // pos is a JSON object encoded as a string. If it does not parse, the
                        // exception is printed and the float privilege keeps its default align,
                        // size and padding.
                        String pos = privilegeJson.optString("pos");
                        if (!TextUtils.isEmpty(pos)) {

                            try {
                                JSONObject json = new JSONObject(pos);
                                floatPrivilege.align = json.optInt("align");
                                int width = json.optInt("width");

                                if (width != 0) {
                                    floatPrivilege.width = width;
                                }
                                int height = json.optInt("height");
                                if (height != 0) {
                                    floatPrivilege.height = height;
                                }
                                floatPrivilege.paddingX = json.optInt("paddingX");
                                floatPrivilege.paddingY = json.optInt("paddingY");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    }

                }


            }

        }
        // Types are recorded before the switch, so a type-1 entry with an empty icon still counts;
        // privilegeIcon then stays an empty string rather than becoming null.
        if (!types.contains("1")) {

            this.privilegeIcon = null;
        }
        if (!types.contains("2") && !types.contains("7")) {
            this.primaryPrivilege = null;
        }
        if (!types.contains("4")) {

            this.floatPrivilege = null;
        }
        Collections.reverse(privileges);
    }


    /**
     * icon is already known to be non-empty here because the only caller checks it first; the list
     * is scanned linearly for an equal icon string.
     */
    private boolean containsPrivilegeIcon(String icon) {

        for (int j = 0; j < privileges.size(); j++) {

            PrivilegeInfo information = privileges.get(j);
            if (information != null && icon.equals(information.icon)) {
                return true;
            }
        }

        return false;
    }


    /**
     * For the signed-in user the passed info is ignored and the cached self ext info is used
     * instead. Rank titles and privileges are then re-derived, and both parses depend on extInfo
     * having been assigned first.
     */
    public void setUserExtInfo(JSONObject info, long userId) {
        if (userId == AccountManager.getUserIdAsLong()) {
            this.extInfo = AppContactManager.getInstance().getMySelfUserExtInfo();
        } else {
            this.extInfo = info;
        }
        parseRankInfo();
        parsePrivileges(getPrivilegeArray(extInfo));
    }

    // 仅对当前用户刷新扩展信息
    public void refreshSelfExtInfo(){
        // For any other userId this does nothing. Calling it again after the cached self info
        // changes re-derives titles and privileges from the new copy.
        if(this.userId==AccountManager.getUserIdAsLong()){
            this.extInfo = AppContactManager.getInstance().getMySelfUserExtInfo();
            parseRankInfo();
            parsePrivileges(getPrivilegeArray(extInfo));
        }
    }


    /** The nickname style number of a chat message's sender, and the tag icon shown by the name. */
    public String nickNameStyle;
    public String tagIcon;

    // The names other callers use for refreshSelfExtInfo.
    public void refreshPrivilegeInfo() {
        refreshSelfExtInfo();
    }

    public void refresh() {
        refreshSelfExtInfo();
    }
}
