/*
 * Tracks the signed-in user's game roles and accounts. It mirrors the Role table in a
 * copy-on-write list that is rebuilt whenever RoleStorage reports an add, delete or update. Single
 * lookups try that list first and fall back to a database query, while several list queries always
 * go straight to storage. Throughout, rows with f_roleId -1 are treated as accounts rather than
 * roles. A separate static cache remembers the last role used per game, module and user, and
 * ConfigManager persists it, so getLastUsedRole can restore or choose one. checkFunctionLimit
 * reads per-role disable flags stored as a JSON array.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.ConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.Storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleManager {

    private static final String TAG = "RoleManager";

    private static final String[] sUUIDColumn = new String[]{
            "f_uuid"
    };

    private static volatile RoleManager sInstance;

    /**
     * Replaced wholesale by loadCachesSync rather than edited in place, so a reader holding the
     * old reference keeps a consistent snapshot. clearCache and clearLastUsedRole empty it in
     * place.
     */
    private CopyOnWriteArrayList<Role> roleList = new CopyOnWriteArrayList<>();
    /**
     * Key format of game ID, module and user ID. For example, game 1001, module "chat" and user 7
     * give "Last_used_role_by_roleid_1001_module_chat_userid_7".
     */
    private static final String LAST_USERD_ROLE_GAME_MODULE = "Last_used_role_by_roleid_%d_module_%s_userid_%d";

    public boolean checkFunctionLimit(int functionIndex) {
        Role role;
        // In DNF IP mode the role checked is the main role of the current sub-game; otherwise it
        // is the account's current role.
        if(GameManager.isDNFIP()){
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
        }else{
            role = AccountMgr.getInstance().getCurrentRole();
        }
        return checkFunctionLimit(functionIndex,role);
    }

    /**
     * Returns true (allowed) for a null role, an empty f_disLimit, an index past the end of the
     * array or unreadable JSON. Only an entry of 0 or below blocks. For example, "[1,0,1]" gives
     * false for index 1 and true for index 3.
     */
    public boolean checkFunctionLimit(int functionIndex,Role role) {
        int disableLimitInfo = 1;
        if(role == null || TextUtils.isEmpty(role.f_disLimit)){
            return true;
        }
        JSONArray dout;

        try {
            dout = new JSONArray(role.f_disLimit);
            if (functionIndex >= dout.length()) {
                return true;
            }
            disableLimitInfo = dout.getInt(functionIndex);
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
        if (disableLimitInfo <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Static and keyed by the formatted string, so it is shared by every caller and outlives any
     * instance state. ConfigManager holds the same pairs as role IDs.
     */
    private static final Map<String,Role> lastUsedRole = new HashMap<>();

    public static void clearLastUsedRoleCache() {
        lastUsedRole.clear();
    }

    /**
     * Removes the entry from memory and writes 0 to the persisted value, the same default
     * getLastUsedRole reads when nothing was saved. An empty module does nothing.
     */
    public static void removeLastUsedRole(int gameId, String module) {
        if (!TextUtils.isEmpty(module)) {
            String key = String.format(LAST_USERD_ROLE_GAME_MODULE, gameId, module, AccountManager.getUserIdAsLong());
            lastUsedRole.remove(key);
            ConfigManager.getDefault().putLongSync(key, 0L);
        }
    }

    public static void saveLastUsedRole(Role role, int gameId, String module) {
        if (role != null && !TextUtils.isEmpty(module)) {
            // A gameId of 0 is replaced by the role's own game so the key matches later lookups
            // for that game. A null role or an empty module saves nothing.
            gameId = gameId == 0 ? role.f_gameId : gameId;
            String key = String.format(LAST_USERD_ROLE_GAME_MODULE, gameId, module, AccountManager.getUserIdAsLong());
            lastUsedRole.put(key, role);
            ConfigManager.getDefault().putLongSync(key, role.f_roleId);

        }
    }

    @Nullable
    public static Role getLastUsedRole(int gameId, String module) {

        // A game without bound roles yields null before either cache is consulted.
        if (!getInstance().isGameBindRole(gameId)) {
            return null;
        }

        // Outside gather mode, module and gameId are ignored and the account's current role is
        // returned.
        if (!GameManager.isGatherGame()) {
            return AccountMgr.getInstance().getCurrentRole();
        }

        String key = String.format(LAST_USERD_ROLE_GAME_MODULE, gameId, module, AccountManager.getUserIdAsLong());
        Role role = lastUsedRole.get(key);
        if (role == null) {
            // On a memory miss the persisted role ID is read, defaulting to 0, and resolved
            // through getRoleByRoleId.
            long roleId = ConfigManager.getDefault().getLongOrDefault(key, 0L);
            role = getInstance().getRoleByRoleId(roleId);
            if (role != null) {

                // The role is cached in memory only when its game is a bound gather sub-game.
                // Otherwise it is still returned but resolved again on the next call.
                if (getInstance().isGatherSubGameBindRole(role.f_roleId)) {
                    lastUsedRole.put(key, role);
                }

            } else {
                // No role was found for the saved ID, so the game's main role is used, or failing
                // that the first role by f_order. It is written to both caches. If the game has no
                // roles, null is returned.
                List<Role> roleList = getInstance().getRolesByGameId(gameId);
                if (!CollectionHelper.isEmpty(roleList)) {
                    Role mainRole = CollectionHelper.find(roleList, t -> t.f_isMainRole);
                    if (mainRole == null) {
                        mainRole = roleList.get(0);
                    }

                    lastUsedRole.put(key, mainRole);
                    ConfigManager.getDefault().putLongSync(key, mainRole.f_roleId);
                    return mainRole;
                }


            }
        }
        return role;
    }

    public static RoleManager getInstance() {
        if (sInstance == null) {
            synchronized (RoleManager.class) {
                if (sInstance == null) {
                    sInstance = new RoleManager();
                }
            }
        }
        return sInstance;
    }

    public static Role getRole(int gameId) {
        Role mainRole = null;
        List<Role> roleList;
        // CF-type gather mode tries the given game's main role or first role. It then falls back
        // to the first selected sub-game with any roles, returning that game's first role by
        // f_order rather than its main role.
        if (GameManager.isCFTypeGatherGame()) {
            if (gameId > 0 && GameManager.getInstance().getGameItemById(gameId) != null) {
                roleList = getInstance().getRolesByGameId(gameId);
                mainRole = CollectionHelper.find(roleList, t -> t.f_isMainRole);
                if (mainRole == null && !CollectionHelper.isEmpty(roleList)) {
                    mainRole = roleList.get(0);
                }
            }
            if (mainRole == null) {
                List<GameItem> gamelist = GameManager.getInstance().getSelectedGatherSubGameItems();
                if (!CollectionHelper.isEmpty(gamelist)) {
                    for (GameItem item : gamelist) {
                        if (item != null && item.f_gameId > 0) {
                            roleList = getInstance().getRolesByGameId(item.f_gameId);
                            if (!CollectionHelper.isEmpty(roleList)) {
                                mainRole = roleList.get(0);
                                return mainRole;
                            }
                        }
                    }
                }
            }
            return mainRole;
        }

        // Other gather modes prefer the main role and fall back to the first role. The fallback
        // loop over games has no early exit, so each later game with roles overwrites the result.
        // The returned role therefore comes from the last listed game that has any.
        if (GameManager.isGatherGame()) {
            if (gameId > 0 && GameManager.getInstance().getGameItemById(gameId) != null) {
                roleList = getInstance().getRolesByGameId(gameId);
                if (!CollectionHelper.isEmpty(roleList)) {
                    mainRole = roleList.get(0);
                }
                for (Role role : roleList) {
                    if (role != null && role.f_isMainRole) {
                        mainRole = role;
                        break;
                    }
                }
            }
            if (mainRole == null) {
                List<GameItem> gamelist = GameManager.getInstance().getSelectedGatherSubGameItems();
                // In new-common mode, all games in their configured order replace the selected
                // sub-games as candidates.
                if(GameManager.isNewCommon()){
                    gamelist = GameManager.getInstance().getAllGameByOrder();
                }
                if (!CollectionHelper.isEmpty(gamelist)) {
                    for (GameItem item : gamelist) {
                        if (item != null && item.f_gameId > 0) {
                            roleList = getInstance().getRolesByGameId(item.f_gameId);
                            if (!CollectionHelper.isEmpty(roleList)) {
                                mainRole = roleList.get(0);
                            }
                            for (Role role : roleList) {
                                if (role != null && role.f_isMainRole) {
                                    mainRole = role;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Non-gather mode ignores gameId entirely.
            return AccountMgr.getInstance().getCurrentRole();
        }
        return mainRole;
    }

    /**
     * Ascending by f_order. Equal orders compare as 0, and because Collections.sort is stable,
     * such roles keep their storage order.
     */
    private Comparator<Role> ascComparator = new Comparator<Role>() {
        @Override
        public int compare(Role o1, Role o2) {
            if (o1.f_order < o2.f_order) {
                return -1;
            } else if (o1.f_order == o2.f_order) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    /**
     * Starts an asynchronous first load, then registers callbacks that rebuild the cache
     * synchronously on whichever thread storage reports changes from.
     */
    private RoleManager() {
        loadCaches();
        RoleStorage.getInstance().addDataChangeCallback(
                new Storage.DataChangeCallback<Role>() {
                    @Override
                    public void onAddData(List<Role> list) {
                        TLog.d(TAG, "eventProc, on role table add data.");
                        loadCachesSync();
                    }

                    @Override
                    public void onDeleData(List<Role> list) {
                        TLog.d(TAG, "eventProc, on role table del data.");
                        loadCachesSync();
                    }

                    @Override
                    public void onUpdateData(List<Role> list) {
                        TLog.d(TAG, "eventProc, on role table update data.");
                        loadCachesSync();
                    }
                });
    }

    private void loadCaches() {
        // Runs on ThreadPool so getInstance does not block on the database. Until it finishes,
        // roleList is empty and cached lookups fall back to storage.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                loadCachesSync();
            }
        });
    }

    /**
     * Rebuilds the list from every stored row. Rows with f_roleId 0 are dropped, and a repeat of
     * the same role ID and game ID is skipped, so the first one read is kept. Account rows (-1)
     * skip the duplicate check, so every account is kept.
     */
    private void loadCachesSync() {
        AccountMgr am = AccountMgr.getInstance();
        Role currentRole = am.getCurrentRole();
        List<Role> roles = RoleStorage.getInstance().getAllItem();
        List<Role> allRole = new ArrayList<>();

        for (int i = 0; i < roles.size(); i++) {
            Role role = roles.get(i);
            // 更新当前角色
            if (currentRole != null && TextUtils.equals(currentRole.f_uin, role.f_uin)
                    && currentRole.f_roleId == role.f_roleId
                    && currentRole.f_gameId == role.f_gameId) {
                // When a row matches the current role by uin, role ID and game ID, setCurrentRole
                // receives the freshly read row.
                am.setCurrentRole(role, false);
            }

            // 检查当前的数组中已经存在
            boolean exist = false;
            if(role.f_roleId != -1) {
                for (Role r : allRole) {
                    if(r != null) {
                        if (r.f_roleId == role.f_roleId && r.f_gameId == role.f_gameId) {
                            exist = true;
                            break;
                        }
                    }
                }
            }
            if (role.f_roleId != 0 && !exist) {
                allRole.add(role);
            }
        }

        // A single reference swap, so readers see either the whole old list or the whole new one.
        roleList = new CopyOnWriteArrayList<>(allRole);

        TLog.d(TAG, "load roles from db.");
    }

    /**
     * Synchronized copy into a plain ArrayList that callers can iterate or change without touching
     * the cache.
     */
    private synchronized List<Role> copyAllRoles() {
        List<Role> roles = new ArrayList<Role>();
        roles.addAll(roleList);
        return roles;
    }

    public synchronized void clearCache(){
        roleList.clear();
    }

    /**
     * 清除最近使用角色的内存缓存及角色列表缓存
     */
    public void clearLastUsedRole(){
        // Empties both in-memory caches but leaves the role IDs persisted in ConfigManager, so
        // getLastUsedRole can still restore them.
        lastUsedRole.clear();
        roleList.clear();
    }

    public boolean containsRole(long roleId) {
        return (getRoleByRoleId(roleId) != null);
    }

    /**
     * 获得游戏角色
     *
     * @param roleId
     * @return
     */
    @Nullable
    public Role getRoleByRoleId(long roleId) {
        // -1 marks account rows, which are never returned as roles here.
        if (roleId == -1) {
            return null;
        }
        // On a memory miss, storage is queried by f_roleId alone and its first row taken, whatever
        // game that row belongs to.
        Role role = CollectionHelper.find(roleList, t -> t.f_roleId == roleId);
        if (role == null) {
            List<Role> roles = RoleStorage.getInstance().getSelectItemList("f_roleId = ?",
                    new String[]{"" + roleId});
            role = CollectionHelper.firstOrNull(roles);
        }
        return role;
    }

    @Nullable
    public String getCFAccountUUID(String uuid){
        TextUtils.isEmpty(uuid);
        return "";
    }

    public Role getAccountByUIN(String uin) {
        List<Role> roles = copyAllRoles();
        // The database is used only when the cache is completely empty. A non-empty cache without
        // a match returns null without querying.
        if (roles.isEmpty()) {
            // 如果缓存中，获得不到数据，就去数据库中获得数据
            List<Role> result = RoleStorage.getInstance().getSelectItemList(
                    "f_uin = ? AND f_roleId = ?",
                    new String[]{"" + uin, "-1"});
            if (result != null && result.size() > 0) {
                return result.get(0);
            }

            return null;
        }

        for (int i = 0; i < roles.size(); i++) {
            Role role = roles.get(i);
            if (uin != null && uin.equals(role.f_uin)
                    && role.f_roleId == -1) {
                return role;
            }
        }

        return null;
    }

    @Deprecated
    public List<Role> getAccountsByGameId(int gameId) {
        List<Role> roles = copyAllRoles();
        // Same cache-or-database choice. The result is then reordered so f_main accounts come
        // first, each group keeping its earlier order.
        List<Role> accounts = null;
        if (roles.size() > 0) {
            accounts = new ArrayList<Role>();
            for (Role role : roles) {
                if (role != null && role.f_gameId == gameId && role.f_roleId == -1) {
                    accounts.add(role);
                }
            }
        } else {
            accounts = RoleStorage.getInstance().getSelectItemList(
                    "f_gameId = ? AND f_roleId = ?",
                    new String[]{"" + gameId, "-1"});
        }

        List<Role> result = new ArrayList<>();
        if (accounts != null){
            for (Role role : accounts) {
                if (role.f_main) {
                    result.add(role);
                }
            }
            for (Role role : accounts) {
                if (!role.f_main) {
                    result.add(role);
                }
            }
        }
        return result;
    }

    public List<Role> getAllWxAccounts() {
        List<Role> roles = copyAllRoles();
        // Accounts of type 2, read from storage only when the cached copy is empty.
        if (roles == null || roles.isEmpty()) {
            return RoleStorage.getInstance().getSelectItemList(
                    "f_roleId = ? AND f_accountType = ?",
                    new String[]{"-1", "2"});
        }

        List<Role> accounts = new ArrayList<Role>();
        for (int i = 0; i < roles.size(); i++) {
            Role role = roles.get(i);
            if (role.f_roleId == -1 && role.f_accountType == 2) {
                accounts.add(role);
            }
        }
        return accounts;
    }

    public List<Role> getAllRole() {
        // Always read from storage, excluding account rows, with no ordering given.
        return RoleStorage.getInstance().getSelectItemList("f_roleId != ?", new String[]{"-1"});
    }

    public List<Role> getRolesByGameId(int gameId) {
        // Always read from storage, ordered by f_order, so index 0 is the lowest-order role;
        // callers above rely on that for their fallbacks.
        return RoleStorage.getInstance().getSelectItemList(
                "f_gameId = ? AND f_roleId != ?",
                new String[]{"" + gameId, "-1"}, "f_order asc",null);
    }

    /**
     * Keeps only roles whose server is listed under "enableServerId" in the game's f_param JSON.
     * For example, {"enableServerId":[3,0,5]} keeps servers 3 and 5, because 0 is dropped. The
     * full list is returned if the param is missing or unparsable, lists no positive ID, or
     * matches no role.
     */
    public List<Role> getRolesByGameIdAndEnableserverId(int gameId) {
        List<Role> normalRoleList = getRolesByGameId(gameId);
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem == null || TextUtils.isEmpty(gameItem.f_param)) {
            return normalRoleList;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(gameItem.f_param);
            if (jsonObject.has("enableServerId")) {
                List<Integer> gameServerIdList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("enableServerId");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int serverId = jsonArray.optInt(i);
                        if (serverId > 0) {
                            gameServerIdList.add(serverId);
                        }
                    }
                }
                if (gameServerIdList.size() > 0) {
                    List<Role> enableRoleList = new ArrayList<>();
                    for (Role item : normalRoleList) {
                        if (gameServerIdList.contains(item.f_serverId)) {
                            enableRoleList.add(item);
                        }
                    }
                    if (enableRoleList.size() > 0) {
                        return enableRoleList;
                    }
                }
            }
        } catch (Exception e) {

        }
        return normalRoleList;
    }

    public boolean hasRole(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return false;
        }
        // gameId is a "|"-separated list such as "101|102"; true as soon as any listed game has a
        // role.
        String[] gameIdList = gameId.split("\\|");
        if (gameIdList != null) {
            for (int i = 0; i < gameIdList.length; i++) {
                int id = NumberUtils.parseInt(gameIdList[i]);
                List<Role> roleList = RoleManager.getInstance().getRolesByGameId(id);
                if (roleList != null && !roleList.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得当前子游戏的角色
     */
    public Role getCurrentSubGameRole() {
        return getMainRoleByGameId(GameManager.getInstance().getCurrentSubGameId());
    }

    /**
     * 获得指定游戏的主角色
     */
    public Role getMainRoleByGameId(int gameId) {
        // Memory first, then a database query where the flag is matched against the string "1";
        // the first row wins.
        Role mainRole = CollectionHelper.find(roleList, t -> t.f_isMainRole && t.f_gameId == gameId);
        if (mainRole == null) {
            List<Role> roles = RoleStorage.getInstance().getSelectItemList(
                    "f_gameId = ? AND f_isMainRole = ?",
                    new String[]{"" + gameId, "1"});
            mainRole = CollectionHelper.firstOrNull(roles);
        }
        return mainRole;
    }

    public List<Role> getRoleByGameIdAndUin(int gameId, String uin) {
        List<Role> roles = copyAllRoles();

        // A null uin or an empty cache sends the query to storage. There, a null uin is
        // concatenated into the text "null".
        if (uin == null || roles == null || roles.size() <= 0) {
            return RoleStorage.getInstance().getSelectItemList(
                    "f_gameId = ? AND f_uin = ? AND f_roleId != ?",
                    new String[]{"" + gameId, "" + uin, "-1"}, "f_order asc",null);
        }

        List<Role> accounts = new ArrayList<Role>();
        for (Role role : roles) {
            if (role != null && uin.equals(role.f_uin)
                    && role.f_gameId == gameId && role.f_roleId != -1) {
                accounts.add(role);
            }
        }

        // Sorting the cached matches by f_order gives the same ascending order the database branch
        // requests.
        Collections.sort(accounts, ascComparator);
        return accounts;
    }

    public boolean isGatherSubGameBindRole(final long roleId) {
        final Role role = getRoleByRoleId(roleId);
        // An unknown role or a non-positive game ID gives false.
        if (role != null && role.f_gameId > 0) {
            return GameManager.getInstance().isGatherSubGameBind(role.f_gameId);
        }

        return false;
    }

    public boolean isGameBindRole(int gameId) {

        // Game ID 0 is always treated as bound.
        if (gameId == 0) {

            return true;
        }

        boolean isCFGatherGame = GameManager.isCFTypeGatherGame(gameId);

        final GameItem item = GameManager.getInstance().getGameItemById(gameId);
        if (item != null && item.f_role) {

            List<Role> roleList = getRolesByGameId(item.f_gameId);
            if (roleList != null && roleList.size() > 0) {
                return true;
            }
        }

        // A game with no bound roles still counts as bound when it is a CF-type gather game.
        return isCFGatherGame;
    }
}
