/*
 * Handles the game settings request, which sends the stored md5 with account data and applies the
 * reply to many local stores. onNetEnd saves the raw config and a few flags first. A "keep" reply
 * then only releases cached menu icons and stops there. Any other reply saves the new md5, limits
 * and intervals, merges the game list, rewrites which games are selected, starts role loading for
 * selected games and applies the user's last game. It ends by posting
 * ON_GAME_SETTING_CHANGE_EVENT. skipGameSelect stops both places that would change the current
 * game.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.CircleAnswerManager;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.MomentDataManager;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.ChatItemStyle;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.splash.SplashHelper;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.main.GameGuideManager;
import com.tencent.gamehelper.ui.moment.PromoteGameHelper;
import com.tencent.gamehelper.utils.AvatarImageHelper;
import com.tencent.common.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameSettingScene extends BaseNetScene {
    /**
     * Queues a scene that may change the current game from the reply. sendWithPriority dispatches
     * it, and the listener gets the result.
     */
    public static void sendSetting(SceneResultListener listener){
        GameSettingScene scene=new GameSettingScene();
        scene.setCallback(listener);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Same as sendSetting, except that neither the first non-current game in the list nor
     * userSetting.lastGameId can change the current game.
     */
    public static void sendSettingSkipSelect(SceneResultListener listener) {
        GameSettingScene scene = new GameSettingScene();
        scene.skipGameSelect = true;
        scene.setCallback(listener);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * ConfigStore key for the last md5 from the server. getRequestParams reads it, and onNetEnd
     * overwrites it when the reply is not a "keep" reply.
     */
    public static String getMd5Key() {
        return "SCENE_MD5_/game/setting2";
    }

    /**
     * Removes the stored md5, so the next request carries no stored md5 value.
     */
    public static void clearMd5Cache() {
        ConfigStore.getInstance().removeSync(getMd5Key());
    }

    /**
     * Set only by sendSettingSkipSelect before the scene is queued, and read in onNetEnd.
     */
    private boolean skipGameSelect = false;

    /**
     * Private, so instances come only from the two static senders.
     */
    private GameSettingScene() {
    }

    @Override
    protected Map getRequestParams() {
        // The md5 comes from the previous reply and lets the server answer with "keep" when
        // nothing changed. apiVersion is fixed at 5.
        Map map = new HashMap();
        Account account = AccountManager.getLoginAccountOrEmpty();
        map.put("userId", account.getUserId());
        map.put("token", account.getToken());
        map.put("md5", ConfigStore.getInstance().getString(getMd5Key()));
        map.put("lastLoginTime", account.getLastLoginTime());
        map.put("apiVersion", 5);
        return map;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setting";
    }

    @Override
    public int onNetEnd(int reqCmd, int errCode, String errMsg, JSONObject responseData) {
        // Failures and replies without "data" leave every store untouched. A missing "data"
        // returns 0, while a failure falls through and returns reqCmd.
        if (reqCmd == 0 && errCode == 0 && responseData != null) {
            JSONObject data = responseData.optJSONObject("data");
            if (data == null) {
                return 0;
            }

            // The full reply is logged only when EnvironmentManager.isSwitchable(); otherwise a
            // fixed message is logged.
            if (EnvironmentManager.isSwitchable()) {
                LogUtil.logAtLevel("AllGameScene", String.valueOf(responseData), 'i');
            } else {
                LogUtil.logAtLevel("AllGameScene", "game config received", 'i');
            }
            // Runs before the "keep" check, so the raw config is cached even on the early-return
            // path.
            GameSettingCacheManager.saveSettingConfig(data);

            TLog.i("AllGameScene", "param_md5 = " + ConfigStore.getInstance().getString(getMd5Key()));

            // optString gives "" for a missing key, so a missing or empty value stores "200".
            String momentMaxFromIds = data.optString("momentMaxFromIds");
            if (momentMaxFromIds.isEmpty()) {
                momentMaxFromIds = "200";
            }
            MomentDataManager.saveMomentMaxFromIds(momentMaxFromIds);

            PromoteGameHelper.promoteGame(data.optInt("promoteGameId"));

            // Each of the three flags is written on every reply and defaults to true when the key
            // is absent.
            boolean needCategory2 = data.optBoolean("needCategory2", true);
            ConfigStore.getInstance().putBooleanSync("KEY_NEEDCATEGORY2", needCategory2);
            boolean needCategory6 = data.optBoolean("needCategory6", true);
            ConfigStore.getInstance().putBooleanSync("KEY_NEEDCATEGORY6", needCategory6);
            boolean needUpdate = data.optBoolean("needUpdate", true);
            ConfigStore.getInstance().putBooleanSync("KEY_NEEDUPDATE", needUpdate);
            // Written only when the key exists, so a reply without it keeps the earlier stored
            // value.
            if (data.has("buglyDev")){
                boolean isBuglyDevDevice = data.optInt("buglyDev") == 1;
                ConfigStore.getInstance().putBooleanSync("IS_BUGLY_DEV_DEVICE", isBuglyDevDevice);
            }
            TLog.d("game_setting", "isBuglyDevDevice：" + data.optInt("buglyDev"));

            // keep == 1 means the cached menu config stays. Only its icon and icon2 images are
            // released; any exception while reading it is swallowed.
            if (data.optInt("keep") == 1) {
                GameItem item = GameManager.getInstance().getCGameItem();
                try {
                    JSONArray cacheJson = new JSONArray(item.f_menuConfig);
                    TLog.i("AllGameScene", "menuConfig_cache = " +
                            (EnvironmentManager.isSwitchable() ? item.f_menuConfig : "<omitted>"));
                    for (int i=0; i<cacheJson.length(); i++) {
                        JSONObject json = cacheJson.getJSONObject(i);
                        String iconUrl = json.optString("icon", "");
                        String iconUrl2 = json.optString("icon2", "");
                        AvatarImageHelper.getInstance().releaseImage(iconUrl);
                        AvatarImageHelper.getInstance().releaseImage(iconUrl2);
                    }
                }catch (Exception e){}
                // Returns 0 before the md5, game list, role loading and change event are updated.
                return 0;
            }

            SplashHelper.Companion.getInstance().updateSplash(data.optJSONArray("loadingAD"));

            TLog.d("AllGameScene", EnvironmentManager.isSwitchable() ? String.valueOf(responseData) : "game config received");
            // Saved only on the full path, so a "keep" reply never replaces the stored md5.
            String md5 = data.optString("md5");
            ConfigStore.getInstance().putStringSync(getMd5Key(), md5);
            JSONObject chatStyleJson = data.optJSONObject("chatStyle");
            if (chatStyleJson != null) {
                ChatItemStyle.get().save(chatStyleJson);
            }

            // A missing or empty name stores the fixed default literal instead.
            String circle_name = data.optString("circle_name");
            if (TextUtils.isEmpty(circle_name)) circle_name = "圈子";
            MmkvPrefs.getDefault().putStringSync("CIRCLE_SHOWN_NAME",circle_name);

            String circleAnswerAddr = data.optString("circleAnswerAddr");
            CircleAnswerManager.getInstance(AppContextHolder.getContext()).saveAnswerBaseUrl(circleAnswerAddr);
            // Default 4; a zero or negative value is not written and the previous one stays.
            int MAX_CHAT_ROLE_NUM = data.optInt("maxChatRoleCount", 4);
            if (MAX_CHAT_ROLE_NUM > 0) {
                ConfigStore.getInstance().putIntSync("MAX_CHAT_ROLE_NUM", MAX_CHAT_ROLE_NUM);
            }

            // Seconds are converted to milliseconds: a missing key gives 30 * 1000 = 30000. A
            // value of 0 or less is skipped and leaves the stored interval unchanged; the next
            // three intervals follow the same rule.
            long HEARTBEAT_INTERVAL = JsonUtils.optLong(data,"heartbeatInterval", 30L) * 1000L;
            if (HEARTBEAT_INTERVAL > 0) {
                ConfigStore.getInstance().putLongSync("HEARTBEAT_INTERVAL", HEARTBEAT_INTERVAL);
            }
            long DELAYCLOSETCP = JsonUtils.optLong(data,"delayCloseTcp", 150L) * 1000L;
            if (DELAYCLOSETCP > 0) {
                ConfigStore.getInstance().putLongSync("DELAYCLOSETCP", DELAYCLOSETCP);
            }
            long FRIENDINTERVAL = JsonUtils.optLong(data,"friendInterval", 30L) * 1000L;
            if (FRIENDINTERVAL > 0) {
                ConfigStore.getInstance().putLongSync("FRIENDINTERVAL", FRIENDINTERVAL);
            }
            long RECOMMEND_USER_INTERVAL = JsonUtils.optLong(data,"recommendUserInterval", 3L) * 1000L;
            if (RECOMMEND_USER_INTERVAL > 0) {
                ConfigStore.getInstance().putLongSync("RECOMMEND_USER_INTERVAL", RECOMMEND_USER_INTERVAL);
            }
            // Unlike the intervals above, this is written even when zero or negative.
            int MAX_APPFRIEND_NUM = data.optInt("maxAppFriend", 100);
            ConfigStore.getInstance().putIntSync("MAX_APPFRIEND_NUM", MAX_APPFRIEND_NUM);

            // Needs at least two elements: index 0 is stored as the minimum and index 1 as the
            // maximum. A shorter array leaves both keys unchanged.
            JSONArray TempArray = data.optJSONArray("momentWordLimit");
            if (TempArray != null && TempArray.length() > 1) {
                int MIN_MOMENT_WORD_NUM = TempArray.optInt(0);
                int MAX_MOMENT_WORD_NUM = TempArray.optInt(1);
                ConfigStore.getInstance().putIntSync("MIN_MOMENT_WORD_NUM", MIN_MOMENT_WORD_NUM);
                ConfigStore.getInstance().putIntSync("MAX_MOMENT_WORD_NUM", MAX_MOMENT_WORD_NUM);
            }

            // Always written, so a missing key resets it to 0.
            int MIN_MOMENT_ONLY_WORD_NUM = data.optInt("pureMomentWordLimit", 0);
            ConfigStore.getInstance().putIntSync("MIN_MOMENT_ONLY_WORD_NUM", MIN_MOMENT_ONLY_WORD_NUM);

            JSONArray TempArray2 = data.optJSONArray("commentWordLimit");
            if (TempArray2 != null && TempArray2.length() > 1) {
                int MOMENT_COMMENT_MIN_LIMIT_LENGTH = TempArray2.optInt(0);
                int MOMENT_COMMENT_MAX_LIMIT_LENGTH = TempArray2.optInt(1);
                ConfigStore.getInstance().putIntSync("MOMENT_COMMENT_MIN_LIMIT_LENGTH", MOMENT_COMMENT_MIN_LIMIT_LENGTH);
                ConfigStore.getInstance().putIntSync("MOMENT_COMMENT_MAX_LIMIT_LENGTH", MOMENT_COMMENT_MAX_LIMIT_LENGTH);
            }

            // The check needs only two elements, but three are read. For [5, 60], the size is
            // not written and the previous one stays.
            JSONArray TempArray3 = data.optJSONArray("vidDurLimit");
            if (TempArray3 != null && TempArray3.length() > 1) {
                int MOMENT_VIDEO_SHORT_DURATION = TempArray3.optInt(0);
                int MOMENT_VIDEO_LIMIT_DURATION = TempArray3.optInt(1);
                int MOMENT_VIDEO_LIMIT_SIZE = TempArray3.optInt(2);
                ConfigStore.getInstance().putIntSync("MOMENT_VIDEO_SHORT_DURATION", MOMENT_VIDEO_SHORT_DURATION);
                ConfigStore.getInstance().putIntSync("MOMENT_VIDEO_LIMIT_DURATION", MOMENT_VIDEO_LIMIT_DURATION);
                if (TempArray3.length() > 2) {
                    ConfigStore.getInstance().putIntSync("MOMENT_VIDEO_LIMIT_SIZE", MOMENT_VIDEO_LIMIT_SIZE);
                }
                TLog.d("AAA", "shortTime="+MOMENT_VIDEO_SHORT_DURATION + " limitTime="+MOMENT_VIDEO_LIMIT_DURATION);
            }

            String onlineStatus = data.optString("onlineStatus");
            SimpleProtocolFileCache.getInstance().saveOnlineStatusConfig(onlineStatus);

            // A missing or empty games array leaves stored games and the current game unchanged.
            JSONArray gameJsonArray = data.optJSONArray("games");
            if (gameJsonArray != null && gameJsonArray.length() > 0) {
                List<GameItem> gameItems = new ArrayList<>();
                for (int i = 0; i < gameJsonArray.length(); i++) {
                    try {
                        GameItem g = GameItem.parseGameItem(i, gameJsonArray.getJSONObject(i));
                        // Items whose f_gameType is -1 are not stored. Of the stored items, the
                        // one matching the current game id is flagged as selected.
                        if (g.f_gameType != -1) {
                            gameItems.add(g);
                        }
                        if (g.f_gameId == GameRegistry.getCurrentGameId()) {
                            g.f_isSelected = true;
                        }
                    } catch (Exception e) {
                        TLog.e("AllGameScene", "parse game error", e);
                    }
                }
                TLog.d("AllGameScene", "addOrUpdateGameList:" + (EnvironmentManager.isSwitchable() ? gameItems : gameItems.size()));
                GameStorage.getInstance().addOrUpdateList(gameItems);
                GameGuideManager.getInstance().cacheGuideImages(gameItems);

                // Finds the first stored game whose id differs from the current one. Unless
                // skipGameSelect is set, that game becomes the current sub game; userSetting below
                // can override it.
                GameItem changeGame = (GameItem) CollectionUtil.find(gameItems, gameItem -> isNotCurrentGame(gameItem));
                if (!skipGameSelect && changeGame != null) {
                    GameManager.getInstance().setCurrentSubGameId(changeGame.f_gameId);
                }
            }

            // Read after the new list is stored but before updateGames, and used for both
            // display-order loops below.
            List<GameItem> allItems = GameManager.getInstance().getAllGameByOrder();
            JSONArray myGameIds = data.optJSONArray("myGameIds");
            TLog.d("AllGameScene", "myGameId:" + myGameIds);
            // Ids of zero or less are dropped, and the set removes duplicates.
            Set<Integer> mySelectGameIds = new HashSet<>();
            if (myGameIds != null) {
                for (int i = 0; i<myGameIds.length(); i++) {
                    int gameId = myGameIds.optInt(i);
                    if (gameId > 0){
                        mySelectGameIds.add(gameId);
                    }
                }
            }
            // Id 1002 is always added when GameManager.isNewCommon() is true, so the flag rewrite
            // below runs even with no myGameIds.
            if (GameManager.isNewCommon()) {
                mySelectGameIds.add(1002);
            }
            // With any selected ids, every stored game is first unselected and then only the
            // listed ids are reselected. Ids with no stored game are ignored, and the whole list
            // is written back.
            if (mySelectGameIds.size() > 0) {
                List<GameItem> allGameIds = GameStorage.getInstance().getAllItem();
                Map<Integer, GameItem> idsGame = new HashMap<>();
                for (GameItem item : allGameIds) {
                    item.f_isSelected = false;
                    idsGame.put(item.f_gameId, item);
                }
                for (int gameId : mySelectGameIds) {
                    GameItem game = idsGame.get(gameId);
                    if (game != null) {
                        game.f_isSelected = true;
                    }
                }
                GameStorage.getInstance().addOrUpdateList(allGameIds);
            }
            GameManager.getInstance().updateGames();

            // the last selected game in display order
            int lastSelectedId = 0;
            // Last match wins. For display order [A, B, C] with A and C selected, lastSelectedId
            // becomes C; with no match it stays 0.
            if (allItems != null) {
                for (GameItem item : allItems) {
                    if (mySelectGameIds.contains(item.f_gameId)) {
                        lastSelectedId = item.f_gameId;
                    }
                }
            }
            // Loads roles only for selected games whose chat-role flag in SimpleProtocolFileCache
            // is 0. Chat games go through ComplexRoleManager, passing true only for
            // lastSelectedId. Other games with f_role send a GetRolesScene.
            if (allItems != null) {
                for (GameItem item : allItems) {
                    if (!mySelectGameIds.contains(item.f_gameId)) {
                        continue;
                    }
                    if (SimpleProtocolFileCache.getInstance().getHasChatRole(item.f_gameId) == 0) {
                        if (item.f_chat) {
                            // Game id 10012 also sends a GetRolesScene before the
                            // ComplexRoleManager update.
                            if (item.f_gameId == 10012) {
                                new GetRolesScene(item.f_gameId, item.f_gameName).doScene();
                            }
                            ComplexRoleManager.getInstance().updateRoles(item.f_gameId, item.f_gameId == lastSelectedId, true, null);
                        } else if (item.f_role) {
                            new GetRolesScene(item.f_gameId, item.f_gameName).doScene();
                        }
                    }
                }
            }


            JSONObject userSetting = data.optJSONObject("userSetting");
            if (userSetting != null) {
                try {
                    int lastGameId = userSetting.optInt("lastGameId");
                    int selectFlag = userSetting.optInt("selectFlag");
                    TLog.d("AllGameScene", "lastGameId = " + lastGameId + ", selectFlag = " + selectFlag);
                    // selectFlag is stored under a key suffixed with the user id, so each account
                    // keeps its own value.
                    ConfigStore.getInstance().putIntSync("IS_USER_SELECT_GAME" + AccountManager.getUserId(), selectFlag);
                    // Runs after the games step, so a positive lastGameId replaces the game chosen
                    // there. It is skipped when skipGameSelect is set.
                    if (lastGameId > 0 && selectFlag > 0) {
                        ConfigStore.getInstance().putBooleanSync("CFIP_INFO_GUIDE_IS_SHOW", true);
                        if (!skipGameSelect) {
                            GameManager.getInstance().setCurrentSubGameId(lastGameId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only entries with both game_id and new_reco_id are stored, under a per-game key;
            // other entries are skipped.
            JSONArray gameRecommendInfos = data.optJSONArray("recommendInfo");
            if (gameRecommendInfos != null) {
                for (int i = 0; i < gameRecommendInfos.length(); i++) {
                    JSONObject gameRecommendInfo = gameRecommendInfos.optJSONObject(i);
                    if (gameRecommendInfo != null &&
                            gameRecommendInfo.has("game_id") &&
                            gameRecommendInfo.has("new_reco_id")) {
                        String key = "show_game_recommend_channel_" + gameRecommendInfo.optInt("game_id");
                        MmkvPrefs.getDefault().putLongSync(key, gameRecommendInfo.optLong("new_reco_id"));
                    }
                }
            }
            // Reporting is disabled only when notInfoReport is exactly 1; a missing key gives 0
            // and stores true.
            boolean isNeedReportInfo = data.optInt("notInfoReport", 0) == 1 ? false : true;
            MmkvPrefs.getDefault().putBooleanSync("IS_NEED_REPORT_INFO", isNeedReportInfo);
            // videoMask is a JSON string. An empty or unparsable value stores false for both
            // flags.
            String videoMask = data.optString("videoMask");
            if (!TextUtils.isEmpty(videoMask)) {
                try {
                    JSONObject json = new JSONObject(videoMask);
                    boolean isShowVideoMask = json.optBoolean("isShowVideoMask");
                    boolean isShowVideoList = json.optBoolean("isShowVideoList");
                    saveVideoFlags(isShowVideoMask, isShowVideoList);
                } catch (Exception e) {
                    e.printStackTrace();
                    saveVideoFlags(false, false);
                }
            } else {
                saveVideoFlags(false, false);
            }
            // Sent only at the end of the full path. The "keep" and missing-"data" returns do not
            // send it.
            EventCenter.sendEventWithoutData(EventId.ON_GAME_SETTING_CHANGE_EVENT);
        }

        return reqCmd;
    }

    /**
     * Compares against GameRegistry's current id each time it is called, for use as the find
     * predicate.
     */
    private static boolean isNotCurrentGame(GameItem gameItem) {
        return gameItem.f_gameId != GameRegistry.getCurrentGameId();
    }

    /**
     * Both flags are always written together, so each call fully replaces the stored pair.
     */
    private void saveVideoFlags(boolean isShowVideoMask, boolean isShowVideoList) {
        MmkvPrefs.getDefault().putBooleanSync("IS_SHOW_VIDEO_MASK", isShowVideoMask);
        MmkvPrefs.getDefault().putBooleanSync("IS_SHOW_VIDEO_LIST", isShowVideoList);
    }
}
