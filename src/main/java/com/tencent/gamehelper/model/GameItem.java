/*
 * Database entity describing one game and its client configuration, built from a server game-list
 * entry. parseGameItem starts from the stored row for the game id when one exists, so f_gameConfig
 * and any field not assigned there keep their stored values. It then overwrites most fields,
 * cleans the menu list and prunes the stored game config against the server menu. As side effects
 * it pushes swipe, partner and skin settings into global stores. initGameType derives f_gameType
 * from the gather flag and GameRegistry, and it must run after f_isGather and f_gameId are set.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.GlobalFlags;
import com.tencent.gamehelper.skin.ConfigSkinManager;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.utils.AvatarImageHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏信息
 */
public class GameItem extends DBItem
{
    static final String TAG = "GameItem";
    public static DBInfo dbInfo = initAutoDBInfo(GameItem.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    public static final int UNKNOW_GAMETYPE = -1;
    public static final int PC_GAMETYPE = 0;
    public static final int MOBILE_GAMETYPE = 1;
    public static final int GATHER_GAMETYPE = 2;

    @DBFieldAnnotation(defValue="", primaryKey=1)
    public long f_Id = -1;
    public int f_gameId;
    public String f_gameName;
    public String f_gameLogo;
    public String f_bigGameLogo;
    public String f_icon3;
    public String f_nickName;
    public String f_background;
    public String f_param;
    public String f_chatText;
    public String f_parentContactOrder;
    public String f_shortDesc;//简短介绍
    public String f_urlParam;
    public int f_isPlay;
    public int f_order; //排序
    public boolean f_chat; // 群聊
    public boolean f_role; // 角色绑定
    public boolean f_menu;
    public String f_menuConfig;
    public String f_momentMenuConfig;
    public String f_gameConfig;
    public String f_slideConfig;       //侧边栏
    public String f_friendMenuConfig;  //朋友列表 侧边栏
    public String f_infoNewsConfig;    //资讯tab
    public int f_loadRoleModeLikePc;       //加载角色模式
    public int f_hasGameFriend;        //是否有游戏好友
    public int f_hasChatRoom;          //是否有游戏房间
    @Deprecated
    public String f_contactOrder;
    public int f_isGather;             //是否是聚合游戏
    public String f_gatherGameIds;     //聚合游戏iDs
    public int f_gameType;
    public boolean f_canChatWhenNoRole; // true为允许未绑定角色的用户进入群聊
    public String f_guideImg;

    public boolean f_isSelected = false;

    public boolean isNewCommon(){
        return f_gameId == 1002;
    }

    public GameItem() {

    }

    public GameItem(int id, String name) {
        f_gameId = id;
        f_gameName = name;
    }

    public long getRowId() {
        return f_Id;
    }

    public void setRowId(long id) {
        f_Id = id;
    }

    public DBInfo getDBInfo() {
        return dbInfo;
    }

    public String[] getWhereArgs() {
        // Rows are matched on f_gameId alone, giving one row per game.
        return new String[]{"f_gameId"};
    }

    /**
     * 按游戏ID取已存的游戏信息，并用服务器返回的数据更新
     */
    @NonNull
    public static GameItem parseGameItem(int order, JSONObject item) throws JSONException {
        // getInt throws JSONException when id is missing or not convertible to int, so the whole
        // parse fails instead of yielding an item with id 0.
        int gameId = item.getInt("id");
        // Reusing the stored item preserves f_gameConfig, which is read back below for pruning. A
        // newly created item has it null, so pruning is skipped.
        GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        if (gameItem == null) {
            gameItem = new GameItem();
            gameItem.f_gameId = gameId;
        }
        gameItem.f_loadRoleModeLikePc = item.optInt("loadRoleModeLikePc");

        TLog.i(TAG, "infoNewsConfig"  + item.optString("infoNewsConfig", ""));
        gameItem.f_infoNewsConfig = item.optString("infoNewsConfig", "");

        //服务器返回的MenuInfo
        String network_menuStr = item.optString("menuInfo", "[]");
        TLog.i(TAG, "network_menuStr  = " + network_menuStr);
        JSONArray network_menuArray = null;
        // Stays [] unless the whole menu array is processed, so any failure outside the inner try
        // stores an empty menu list.
        String final_menuStr = "[]";
        try {
            network_menuArray = new JSONArray(network_menuStr);
            for (int i = 0; i < network_menuArray.length(); i++) {
                JSONObject obj = network_menuArray.getJSONObject(i);
                final String icon = obj.optString("icon", "");
                final String icon2 = obj.optString("icon2", "");
                // Both menu icons are passed to releaseImage before the menu is stored, whether or
                // not the icon strings are empty.
                AvatarImageHelper.getInstance().releaseImage(icon);
                AvatarImageHelper.getInstance().releaseImage(icon2);
                // The object is edited in place, so the rewritten buttonId is what ends up in
                // final_menuStr.
                if (obj.optInt("type", 0) == 10010) {//type为10010的菜单，buttonId设置为0
                    obj.put("buttonId", 0);
                }
                //根据菜单参数中的isSwipeSwitch设置滑动开关
                try {
                    String menuParams = obj.optString("param");
                    if (!TextUtils.isEmpty(menuParams)) {
                        JSONObject paramsObj = new JSONObject(menuParams);
                        boolean hasSwipeSwitch = paramsObj.has("isSwipeSwitch");
                        // The switch is touched only when the key is present, and a non-numeric
                        // value falls back to 1, which enables swiping. ConfigStore and
                        // GlobalFlags.enabled receive the same value, so isSwipeSwitch 0 disables
                        // both. When several menus carry the key, the last one processed wins.
                        if (hasSwipeSwitch) {
                            final int isOpen = paramsObj.optInt("isSwipeSwitch", 1);//后台不传默认认为开启
                            ConfigStore.getInstance()
                                    .putBooleanSync("KEY_ENABLE_INFO_FRAGMENT_SWIPE_SWITCH", isOpen == 1);
                            GlobalFlags.enabled = (isOpen == 1);
                        }
                    }
                    TLog.d("AllGameScene", "menuInfo.param:" + menuParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final_menuStr = network_menuArray.toString();
        } catch (Exception e) {
            // 菜单解析失败时不使用服务器菜单
            network_menuArray = null;
        }
        // The config being pruned is the previously stored value, not anything from this entry.
        // Unparsable JSON leaves the object null, and pruning is skipped.
        String network_gameConfigStr = gameItem.f_gameConfig;
        JSONObject network_gameConfigJsonObject = null;
        if (network_gameConfigStr != null) {
            try {
                network_gameConfigJsonObject = new JSONObject(network_gameConfigStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TLog.i(TAG, "network_menuConfig  = " + network_menuArray);
        TLog.i(TAG, "network_gameConfig  = " + network_gameConfigJsonObject);

        // Holds the server's menu flag, which is also stored in f_menu. Pruning runs only when the
        // flag is true, a stored config parsed, and the server menu has at least one entry.
        boolean isMenuConfigNull = item.optBoolean("menu");
        //用serverMenuInfo来过滤gameConfig里面的嵌套配置
        if (isMenuConfigNull && network_gameConfigJsonObject != null && network_menuArray != null && network_menuArray.length() > 0) {
            //服务器返回的buttonId
            List<String> serverMenuBtnIdList = new ArrayList<>();
            for (int j = 0; j < network_menuArray.length(); j++) {
                try {
                    JSONObject jsonObject = network_menuArray.getJSONObject(j);
                    // An entry without buttonId is skipped with its exception printed, so a config
                    // keyed by that button gets removed.
                    serverMenuBtnIdList.add(jsonObject.getString("buttonId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //客户端游戏配置的buttonId
            List<String> gameConfigBtnIdList = new ArrayList<>();
            // Keys are copied into a list first, because removing from the object while walking
            // its keys() iterator would disturb the iteration.
            Iterator<String> iterator = network_gameConfigJsonObject.keys();
            while (iterator.hasNext()) {
                gameConfigBtnIdList.add(iterator.next());
            }
            boolean isGameConfigChanged = false;
            //移除不在服务器下发菜单中的配置
            for (String btnIParams : gameConfigBtnIdList) {
                if (!serverMenuBtnIdList.contains(btnIParams)) {
                    network_gameConfigJsonObject.remove(btnIParams);
                    isGameConfigChanged = true;
                }
            }
            // The stored string is rewritten only when something was removed, so an unchanged
            // config keeps its original text.
            if (isGameConfigChanged) {
                gameItem.f_gameConfig = network_gameConfigJsonObject.toString();
            }
        }

        TLog.i(TAG, "network_filter_gameConfig  = " + network_gameConfigJsonObject);
        TLog.i(TAG, "network_filter_menuConfig  = " + network_menuArray);

        String gameParam = item.optString("param");
        // hasGameFriend and hasChatRoom are updated only when param is non-empty, and an empty
        // param leaves the stored values in place.
        if (!TextUtils.isEmpty(gameParam)) {
            try {
                JSONObject obj = new JSONObject(gameParam);
                gameItem.f_hasGameFriend = obj.optInt("hasGameFriend", 0);
                gameItem.f_hasChatRoom = obj.optInt("hasChatRoom", 0);
                // Each partner list replaces the whole stored set in ConfigStore, and an absent
                // key leaves the previous set alone. A value that is not an array throws, which
                // skips androidPartnerScheme as well.
                if (obj.has("partnerDomain")) {
                    JSONArray array = obj.getJSONArray("partnerDomain");
                    int count = array.length();
                    Set<String> valueSet = new HashSet<String>();
                    for (int i = 0; i < count; i++) {
                        valueSet.add(array.getString(i));
                    }
                    ConfigStore.getInstance().putStringSet("PARTNER_DOMAINS", valueSet);
                }
                if (obj.has("androidPartnerScheme")) {
                    JSONArray array = obj.getJSONArray("androidPartnerScheme");
                    int count = array.length();
                    Set<String> valueSet = new HashSet<String>();
                    for (int i = 0; i < count; i++) {
                        valueSet.add(array.getString(i));
                    }
                    ConfigStore.getInstance().putStringSet("PARTNER_SCHEME", valueSet);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        gameItem.f_momentMenuConfig = item.optString("momentMenu");
        gameItem.f_isPlay = item.optInt("isPlay");
        gameItem.f_gameName = item.optString("name", "");
        gameItem.f_nickName = item.optString("nickName", "");
        gameItem.f_gameLogo = item.optString("icon", "");
        gameItem.f_bigGameLogo = item.optString("icon2", "");
        gameItem.f_icon3 = item.optString("icon3");
        // Re-reads the same id key used for the storage lookup, so the item keeps the identity it
        // was fetched under.
        gameItem.f_gameId = item.optInt("id");
        gameItem.f_chat = item.optBoolean("chat");
        gameItem.f_role = item.optBoolean("role");
        gameItem.f_menu = isMenuConfigNull;

        // Stores the cleaned menu string, or [] if the menu array failed to parse.
        gameItem.f_menuConfig = final_menuStr;
        TLog.i(TAG, "final_menuConfig  = " + network_menuArray);
        gameItem.f_slideConfig = item.optString("sideInfo", "");
        gameItem.f_friendMenuConfig = item.optString("friendMenu", "");
        gameItem.f_background = item.optString("background");
        // The order comes from the caller's argument, not from the JSON.
        gameItem.f_order = order;
        gameItem.f_param = item.optString("param", "");
        gameItem.f_chatText = item.optString("chatText", "");
        gameItem.f_parentContactOrder = item.optString("chatMenu", "");
        gameItem.f_shortDesc = item.optString("shortDesc", "");
        gameItem.f_urlParam = item.optString("urlParam", "");
        gameItem.f_isGather = item.optInt("isGather");
        gameItem.f_gatherGameIds = item.optString("gatherGameIds");

        // Must follow the assignments of f_isGather and f_gameId above, since the type is derived
        // from both.
        gameItem.initGameType();

        JSONObject chatGroupConfig = item.optJSONObject("chatGroupConfig");
        if (chatGroupConfig != null) { // null则为默认false
            gameItem.f_canChatWhenNoRole = chatGroupConfig.optBoolean("canChatWhenNoRole");
        } else {
            gameItem.f_canChatWhenNoRole = false;
        }
        TLog.i(TAG, "game: " + gameItem.f_gameName + " canChatWhenRole: " + gameItem.f_canChatWhenNoRole);

        JSONObject skinConfigJson = item.optJSONObject("skin");
        TLog.i(TAG, "skinJson:" + skinConfigJson);
        // Called even when the skin key is absent, in which case a null object is passed.
        ConfigSkinManager.parseAndSaveSkin(gameId , skinConfigJson);

        gameItem.f_guideImg = item.optString("guideImg", "");

        return gameItem;
    }

    public String toString() {
        return "GameItem{" +
                "f_gameId=" + f_gameId +
                ", f_gameName='" + f_gameName + '\'' +
                ", f_isSelected=" + f_isSelected +
                '}';
    }

    public void initGameType() {
        // The gather flag wins over the registry, so a gathered game whose id is listed as PC
        // still gets GATHER_GAMETYPE. PC is checked before mobile, and an id in neither list gives
        // UNKNOW_GAMETYPE.
        if (f_isGather == 1) {
            f_gameType = GATHER_GAMETYPE;
        } else if (isPcGame(f_gameId)) {
            f_gameType = PC_GAMETYPE;
        } else if (isMobileGame(f_gameId)) {
            f_gameType = MOBILE_GAMETYPE;
        } else {
            f_gameType = UNKNOW_GAMETYPE;
        }
    }

    /**
     * Never returns GATHER_GAMETYPE, because both branches resolve through the registry with PC
     * checked first. A gathered game therefore reports its PC or mobile type.
     */
    public int getRealGameType() {
        if (this.f_isGather == 1) {
            if (isPcGame(this.f_gameId)) {
                return PC_GAMETYPE;
            } else if (isMobileGame(this.f_gameId)) {
                return MOBILE_GAMETYPE;
            } else {
                return UNKNOW_GAMETYPE;
            }
        } else {
            if (isPcGame(this.f_gameId)) {
                return PC_GAMETYPE;
            } else if (isMobileGame(this.f_gameId)) {
                return MOBILE_GAMETYPE;
            } else {
                return UNKNOW_GAMETYPE;
            }
        }
    }

    private static boolean isMobileGame(int gameId) {
        return GameRegistry.isMobileGame(gameId);
    }

    private static boolean isPcGame(int gameId) {
        return GameRegistry.isPcGame(gameId);
    }

}
