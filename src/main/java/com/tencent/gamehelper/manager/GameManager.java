/*
 * Keeps an in-memory map of game rows loaded from GameStorage and answers questions about the
 * current game, its gather sub-games, and the per-user selected sub-game. The singleton's
 * constructor schedules a background load of all rows. It also registers a storage callback, so
 * any add, update or delete replaces the whole map with a fresh read. Lookups go through
 * getGameItemById, which reads a single row from storage on a cache miss and adds it to the map.
 * The chosen sub-game id lives in a volatile field and is persisted per user id in MmkvPrefs; the
 * last game used per module is cached in a static map and persisted under a key built from the
 * module and the user id.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.bible.utils.CollectionUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.MtaHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.skin.ConfigSkinManager;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.Storage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.game.SetLastSelectGameRequest;
import com.tencent.gamehelper.ui.game.SwitchReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameManager {
    static final String TAG = "GameManager";
    private static volatile GameManager sInstance;
    /**
     * Process-wide cache keyed by the formatted LAST_USERD_ROLE_GAME_MODULE string, so different
     * users and modules never share an entry; it is a plain HashMap with no locking.
     */
    private static final Map<String, GameItem> lastUsedGame = new HashMap<>();
    // 当前游戏id
    private volatile int currentGameId;
    /**
     * Replaced wholesale by updateGamesSync on every storage change; getGameItemById also adds
     * single rows to it on a miss.
     */
    private volatile Map<Integer, GameItem> mGameInfoMap = new ConcurrentHashMap<>();

    /**
     * Fixed id-to-short-name table filled in the constructor; getSubGameName checks it before the
     * cached game names.
     */
    private final Map<Integer, String> gameIdEnNameMap = new HashMap<>();

    private static final String KEY_CURRENT_SELECTED_GAME_ID = "key_current_selected_game_id";

    /**
     * Takes the module string and then the user id as a long; for example, module "chat" and user
     * 42 give "Last_used_game_by_module_chat_userid_42".
     */
    private static final String LAST_USERD_ROLE_GAME_MODULE = "Last_used_game_by_module_%s_userid_%d";


    private static final String[] sIsGatherColumn = {
            "f_isGather"
    };

    /**
     * Projection used by getGatherSubGameIds; the column holds a JSON array of sub-game ids.
     */
    private static final String[] sGatherGameIds = {
            "f_gatherGameIds"
    };

    public static boolean isCFTypeGatherGame() {
        return GameRegistry.isCurrentGameSupported();
    }

    @Deprecated
    public static boolean isNewCommon() {
        return getCGameId() == 1002;
    }

    /**
     * True when the registry supports the current game or the current id is 1002; the instance
     * overload below applies the same rule to a given id.
     */
    public static boolean isGatherGame() {
        return isCFTypeGatherGame() || isNewCommon();
    }

    @Deprecated
    public boolean isGatherGame(int gameId) {
        return isCFTypeGatherGame(gameId) || gameId == 1002;
    }

    public static boolean isCFTypeGatherGame(int gameId) {
        return GameRegistry.isSupportedGame(gameId);
    }


    public static boolean isCFIP() {
        return getCGameId() == 1001;
    }

    public static boolean isCustomEditionPCGame() {
        int gameId = getCGameId();
        return GameRegistry.isPcGame(gameId);
    }

    /**
     * Reads the selection flag from the cached or stored row; an unknown id counts as not bound.
     */
    public boolean isGatherSubGameBind(int subGameId) {
        GameItem gameItem = getGameItemById(subGameId);
        if (gameItem != null) {
            return gameItem.f_isSelected;
        }
        return false;
    }

    public static boolean isNZIP() {
        return getCGameId() == 1008;
    }

    public static boolean isSpeedIP() {
        return getCGameId() == 1003;
    }

    public static boolean isNZ() {
        return getCGameId() == 10012;
    }

    public static boolean isDNFIP() {
        return getCGameId() == 1006;
    }

    public static boolean isDNFIPSubGame(int subGameId) {
        return GameRegistry.isInGroup1006(subGameId);
    }

    public static boolean isWUXIAIP() {
        return getCGameId() == 1012;
    }

    private GameManager() {
        // updateGames runs on ThreadPool, so the map can still be empty right after construction;
        // getGameItemById covers this by reading single rows from storage.
        updateGames();

        gameIdEnNameMap.put(10011, "CF");
        gameIdEnNameMap.put(20003, "CFM");
        gameIdEnNameMap.put(10038, "CFHD");
        gameIdEnNameMap.put(20007, "CFW");

        // Every storage change reloads all rows synchronously on the callback's thread, whichever
        // items changed.
        GameStorage.getInstance().addDataChangeCallback(new Storage.DataChangeCallback<GameItem>() {
            @Override
            public void onAddData(List<GameItem> list) {
                updateGamesSync();
            }

            @Override
            public void onUpdateData(List<GameItem> list) {
                updateGamesSync();
            }

            @Override
            public void onDeleData(List<GameItem> list) {
                updateGamesSync();
            }
        });
    }

    /**
     * Keyed by f_gameId; if two rows share an id, the one later in the storage list wins.
     */
    private HashMap<Integer, GameItem> getAllGames() {
        HashMap<Integer, GameItem> result = new HashMap<>();
        List<GameItem> gameInfoList = GameStorage.getInstance().getAllItem();
        for (GameItem gameItem : gameInfoList) {
            result.put(gameItem.f_gameId, gameItem);
        }
        return result;
    }

    public static int getCGameId() {
        return GameRegistry.getCurrentGameId();
    }

    /**
     * Double-checked locking; because sInstance is volatile, other threads see the fully built
     * object as soon as they see the reference.
     */
    public static GameManager getInstance() {
        if (sInstance == null) {
            synchronized (GameManager.class) {
                if (sInstance == null) {
                    sInstance = new GameManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Resolution order is the in-memory cache, then the persisted id looked up through
     * getGameItemById, and a persisted game is used only if it is still selected. If the persisted
     * id matches no game, the first selected game is taken, cached and persisted. The result is
     * null when nothing is cached and either the stored game is no longer selected or no game is
     * selected.
     */
    public static GameItem getLastUsedGame(final String module) {
        String key = String.format(LAST_USERD_ROLE_GAME_MODULE, module, AccountManager.getUserIdAsLong());
        GameItem gameItem = lastUsedGame.get(key);
        if (gameItem == null) {
            // Zero comes back when nothing is stored under the key.
            int gameId = MmkvPrefs.getDefault().getIntOrDefault(key, 0);
            GameItem savedGameItem = GameManager.getInstance().getGameItemById(gameId);
            if (savedGameItem == null) {
                List<GameItem> gameItems = GameManager.getInstance().getSelectedGameList();
                if (!CollectionUtils.isEmpty(gameItems)) {
                    GameItem target = gameItems.get(0);
                    lastUsedGame.put(key, target);
                    MmkvPrefs.getDefault().putLongSync(key, target.f_gameId);
                    return target;
                }
            } else if (savedGameItem.f_isSelected) {
                lastUsedGame.put(key, savedGameItem);
                return savedGameItem;
            }
        }
        return gameItem;
    }

    /**
     * Ignores a null game or an empty module; otherwise it updates the cache and the persisted id
     * together, so later lookups and a restart agree.
     */
    public static void saveLastUsedGameItem(GameItem game, final String module) {
        if (game != null && !TextUtils.isEmpty(module)) {
            String key = String.format(LAST_USERD_ROLE_GAME_MODULE, module, AccountManager.getUserIdAsLong());
            lastUsedGame.put(key, game);
            MmkvPrefs.getDefault().putLongSync(key, game.f_gameId);
        }
    }

    /**
     * Full synchronous reload; it runs on a worker thread via updateGames and on the storage
     * callback's thread.
     */
    private void updateGamesSync() {
        mGameInfoMap = new ConcurrentHashMap<>(getAllGames());
    }

    public List<GameItem> getAllGameByOrder() {
        List<GameItem> itemList = GameStorage.getInstance().getSelectItemList(null, null, "f_order asc", null);
        return itemList;
    }

    public GameItem getCGameItem() {
        int gameId = getCGameId();
        return getGameItemById(gameId);
    }

    public List<GameItem> getChatRoomSupportedAndPlayedGameList() {
        // Binds "1" for both flags; the unplayed variant below inlines its literals and passes an
        // empty args array.
        List<GameItem> itemList = GameStorage.getInstance().getSelectItemList("f_isPlay = ? and f_hasChatRoom = ?", new String[]{"1", "1"}, "f_order asc", null);
        return itemList;
    }

    public List<GameItem> getChatRoomSupportedAndUnlayedGameList() {
        List<GameItem> itemList = GameStorage.getInstance().getSelectItemList("f_isPlay = 0 and f_hasChatRoom = 1 ", new String[]{}, "f_order asc", null);
        return itemList;
    }

    public List<GameItem> getChatSupprotedAndPlayedGameList() {
        List<GameItem> itemList = GameStorage.getInstance().getSelectItemList("f_hasGameFriend = ? and f_isPlay = ?", new String[]{"1", "1"});
        return itemList;
    }

    /**
     * Fast path returns the cached id once it holds a real sub-game id. Otherwise, under the lock,
     * it reads the per-user saved id, defaulting to the registry's current game id; if the value
     * still equals that id, resolveDefaultSubGameId picks one and the pick is saved. Example:
     * current game 1001 with nothing saved reads 1001, resolves to the first selected gather
     * sub-game, say 20003, and stores 20003. When resolution yields the current game id itself, as
     * for a non-gather game, the condition stays true and every call repeats the read.
     */
    public int getCurrentSubGameId() {
        if (currentGameId == 0 || currentGameId == GameRegistry.getCurrentGameId()) {
            synchronized (this) {
                if (currentGameId == 0 || currentGameId == GameRegistry.getCurrentGameId()) {
                    // The user id suffix gives each account its own saved choice.
                    String key = KEY_CURRENT_SELECTED_GAME_ID + "_" + AccountManager.getUserId();
                    currentGameId = MmkvPrefs.getDefault().getIntOrDefault(key, GameRegistry.getCurrentGameId());

                    if (currentGameId == GameRegistry.getCurrentGameId()) {
                        currentGameId = resolveDefaultSubGameId();
                        MmkvPrefs.getDefault().putIntSync(key, currentGameId);
                    }
                }
            }
        }
        LogUtil.d(TAG, "getCurrentSubGameId:" + currentGameId);
        return currentGameId;
    }

    public GameItem getCurrentSubGameItem() {
        int subGameId = getCurrentSubGameId();
        return getGameItemById(subGameId);
    }

    @Nullable
    public GameItem getGameItemById(int gameId) {
        // Lock-free read first. On a miss the check is repeated under the instance lock before a
        // single-row storage read, so concurrent misses for one id load it once. Ids with no row
        // are not cached, so each call for them reaches storage.
        GameItem gameItem = mGameInfoMap.get(gameId);
        if (gameItem == null) {
            synchronized (this) {
                gameItem = mGameInfoMap.get(gameId);
                if (gameItem == null) {
                    gameItem = GameStorage.getInstance().getItemByGameId(gameId);
                    if (gameItem != null) {
                        mGameInfoMap.put(gameId, gameItem);
                    }
                }
            }
        }
        return gameItem;
    }

    /**
     * Parses f_param as a JSON object and returns its "levelLimit"; a null item, a missing key or
     * unparseable JSON all give 0.
     */
    public int getGameLevelLimit(GameItem gameID) {
        if (gameID != null) {
            try {
                JSONObject jsonObject = new JSONObject(gameID.f_param);
                return jsonObject.optInt("levelLimit", 0);
            } catch (JSONException exception) {
                exception.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public String getGameNameById(int gameId) {
        GameItem gameItem = getGameItemById(gameId);
        if (gameItem == null) {
            // An unknown id gives an empty string, whereas getSubGameName gives null.
            return "";
        }
        return gameItem.f_gameName;
    }

    /**
     * True only when f_param parses and "openMoment" is 1; optInt gives 0 for a missing key.
     */
    public boolean hasMomentFunction(GameItem game) {
        if (game == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(game.f_param);
            if(jsonObject.optInt("openMoment") == 1) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null unless the current game is a gather game. It queries the current game's row
     * directly and parses f_gatherGameIds as a JSON array; for example, "[10011,20003]" gives
     * [10011, 20003]. A missing row, a non-array value or any query error gives null, and optInt
     * turns a non-numeric element into 0.
     */
    @Nullable
    public List<Integer> getGatherSubGameIds() {
        if (!isGatherGame()) {
            return null;
        }
        Cursor cursor = null;
        int currentGameId = GameRegistry.getCurrentGameId();
        SQLiteDatabase sqLiteDatabase = StorageManager.getInstance().getCurDb();
        try {
            // The id is an int taken from the registry and concatenated into the where clause.
            cursor = sqLiteDatabase.query(GameItem.dbInfo.tableName, sGatherGameIds, "f_gameId = " + currentGameId, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                String gatherGameIdString = cursor.getString(0);
                try {
                    JSONArray jsonArray = new JSONArray(gatherGameIdString);
                    List<Integer> gatherGameIds = new ArrayList<Integer>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        gatherGameIds.add(jsonArray.optInt(i));
                    }
                    return gatherGameIds;
                } catch (Exception ignored) {
                }
            }
            return null;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Nullable
    public List<GameItem> getGatherSubGameItems() {
        // Keeps the order of the stored ids and drops ids with no game row, so the result can be
        // empty but is not null once ids were found.
        List<Integer> gatherGameIds = getGatherSubGameIds();
        if (gatherGameIds == null || gatherGameIds.size() <= 0) {
            return null;
        }
        List<GameItem> subGameItems = new ArrayList<>();
        for (Integer gatherGameId : gatherGameIds) {
            GameItem gameItem = getGameItemById(gatherGameId);
            if (gameItem != null) {
                subGameItems.add(gameItem);
            }
        }
        return subGameItems;
    }

    public List<Integer> getSelectedGameIdList() {
        List<GameItem> gameItems = getSelectedGameList();
        // Ids follow the order of getSelectedGameList.
        return CollectionUtil.map(gameItems, gameItem -> ((GameItem) gameItem).f_gameId);
    }

    public List<GameItem> getSelectedGameList() {
        List<GameItem> itemList = GameStorage.getInstance().getSelectItemList("f_isSelected = ?", new String[]{"1"});
        return itemList;
    }

    public List<GameItem> getSelectedGameListByOrder() {
        List<GameItem> itemList = GameStorage.getInstance().getSelectItemList("f_isSelected = ?", new String[]{"1"}, "f_order asc", null);
        return itemList;
    }

    @Nullable
    public List<GameItem> getSelectedGatherSubGameItems() {
        // Like getGatherSubGameItems but keeps only selected sub-games; resolveDefaultSubGameId
        // takes the first of these.
        List<Integer> gatherGameIds = getGatherSubGameIds();
        if (gatherGameIds == null || gatherGameIds.size() <= 0) {
            return null;
        }
        List<GameItem> subGameItems = new ArrayList<>();
        for (Integer gatherGameId : gatherGameIds) {
            GameItem gameItem = getGameItemById(gatherGameId);
            if (gameItem != null && gameItem.f_isSelected == true) {
                subGameItems.add(gameItem);
            }
        }
        return subGameItems;
    }

    /**
     * Checks the fixed short-name table first, then the cached map only, without getGameItemById's
     * storage fallback; returns null when neither has the id.
     */
    public String getSubGameName(int subGameId) {
        String subGameName = gameIdEnNameMap.get(subGameId);
        if (!TextUtils.isEmpty(subGameName)) {
            return subGameName;
        }

        GameItem gameItem = mGameInfoMap.get(subGameId);
        if (gameItem != null) {
            return gameItem.f_gameName;
        }
        return null;
    }

    public List<GameItem> getUnselectedGameList() {
        List<GameItem> itemList = GameStorage.getInstance().getSelectItemList("f_isSelected = ?", new String[]{"0"});
        return itemList;
    }

    /**
     * Rejects ids that have no game row, logging and leaving both the field and the saved value
     * unchanged. Otherwise it updates the field, then the per-user saved value, then sends
     * UPDATE_SUB_GAME_ID, so listeners calling getCurrentSubGameId see the new id.
     */
    public void setCurrentSubGameId(int subGameId) {
        LogUtil.d(TAG, "saveCurrentSubGameId:" + subGameId);
        GameItem gameItem = getGameItemById(subGameId);
        if (gameItem == null) {
            TLog.e(TAG, "setCurrentSubGameId: gameItem is null for subGameId:" + subGameId);
            return;
        }
        currentGameId = subGameId;

        String key = KEY_CURRENT_SELECTED_GAME_ID + "_" + AccountManager.getUserId();
        MmkvPrefs.getDefault().putIntSync(key, subGameId);
        EventCenter.sendEventWithData(EventId.UPDATE_SUB_GAME_ID, subGameId);
    }

    /**
     * 在后台线程刷新游戏缓存
     */
    public void updateGames() {
        ThreadPool.execute(() -> updateGamesSync());
    }

    /**
     * A null or empty set is ignored, so this never clears every selection. Each row's flag is
     * rewritten from the set, except 1002, which is forced on; all rows are then written back in
     * one addOrUpdateList call.
     */
    public void updateSelectedStatus(final Set<Integer> selectedGames) {
        if (selectedGames == null || selectedGames.isEmpty()) {
            return;
        }

        List<GameItem> allGameItems = GameStorage.getInstance().getAllItem();
        for (GameItem item : allGameItems) {
            // 游戏1002始终保持选中
            if (item.f_gameId == 1002) {
                item.f_isSelected = true;
            } else {
                item.f_isSelected = selectedGames.contains(item.f_gameId);
            }
            TLog.d(TAG, "updateSelecteStatus:" + item.f_gameId + " " + item.f_gameName + " " + item.f_isSelected);
        }

        GameStorage.getInstance().addOrUpdateList(allGameItems, true);
    }

    public void switchSubGame(int gameId, boolean storeLast) {
        // Read before setCurrentSubGameId changes the id; if the new id is rejected, the previous
        // and current items are the same.
        GameItem preGameItem = getCurrentSubGameItem();

        setCurrentSubGameId(gameId);
        GameItem currentGameItem = getCurrentSubGameItem();

        // The pair is posted as [previous, current]; the delayed switch report below is scheduled
        // whether or not the event is sent.
        if (storeLast) {
            GameItem[] gameItem = new GameItem[]{preGameItem, currentGameItem};
            EventCenter.getInstance().postEventWithData(EventId.ON_SUB_GAME_SELECT_CHANGED, gameItem);
        }

        SwitchReporter.reportSwitchBusinessDelayed();
    }

    /**
     * Returns early when AccountMgr already holds this sub-game. Otherwise it hands the item to
     * AccountMgr, sends a SetLastSelectGameRequest pairing AccountMgr's current game id with the
     * sub-game id, and then asks ConfigSkinManager to refresh the skin.
     */
    public void switchSubGame(int gameId) {
        if (gameId == AccountMgr.getInstance().getCurrentSubGameId()) {
            return;
        }
        GameItem newGame = GameManager.getInstance().getGameItemById(gameId);
        AccountMgr.getInstance().setCurrentSubGame(newGame, true);
        SetLastSelectGameRequest setLastSelectGameRequest =
                new SetLastSelectGameRequest(AccountMgr.getInstance().getCurrentGameId(), gameId);
        SceneCenter.getInstance().sendWithPriority(setLastSelectGameRequest);
        ConfigSkinManager.notifyChangeSkin();
    }

    /**
     * 混合游戏时依次取第一个已选子游戏、第一个子游戏，否则返回当前游戏id
     */
    private int resolveDefaultSubGameId() {
        // Exceptions from the lookups are logged and fall through to the current game id, so a
        // value is always returned.
        int gameId = GameRegistry.getCurrentGameId();
        if (isGatherGame()) {
            try {
                List<GameItem> selectedGatherSubGameItems = getSelectedGatherSubGameItems();
                if (selectedGatherSubGameItems != null && !selectedGatherSubGameItems.isEmpty()) {
                    return selectedGatherSubGameItems.get(0).f_gameId;
                }

                List<Integer> allGatherSubGameIds = getGatherSubGameIds();
                if (allGatherSubGameIds != null && !allGatherSubGameIds.isEmpty()) {
                    return allGatherSubGameIds.get(0);
                }

            } catch (Exception e) {
                TLog.e(TAG, "resolveDefaultSubGameId error: " + e.getMessage());
            }
        }
        return gameId;
    }

    @Deprecated
    public static void saveCurrentGameId(int gameId) {
        UserConfigManager.getInstance().putInt(KEY_CURRENT_SELECTED_GAME_ID, gameId);
    }

    /**
     * 上报本地缓存的游戏数据
     */
    private void reportGameItemsInfo(final int gameId, final String from) {
        // The event carries both the cached map and a fresh full storage read as strings; a null
        // storage list is sent as an empty string.
        List<GameItem> allGameItems = GameStorage.getInstance().getAllItem();
        String allGameItemsTempStr = "";
        if (allGameItems != null) {
            allGameItemsTempStr = allGameItems.toString();
        }
        final String finalAllGameItemStr = allGameItemsTempStr;
        // Double-brace initialisation creates an anonymous HashMap subclass that captures from,
        // gameId and the outer instance.
        MtaHelper.postEventMap(AppContextHolder.getContext(), "GameManagerGamesInfo", new HashMap<String, String>() {
            {
                put("from", from);
                put("gameId", String.valueOf(gameId));
                put("cacheGames", mGameInfoMap.toString());
                put("allGameItems", finalAllGameItemStr);
            }
        }, false);
    }
}
