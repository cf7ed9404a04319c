/*
 * Singleton that owns the current role and an in-memory copy of the login signature, while game
 * and sub-game queries are passed on to GameManager and RoleManager. setCurrentRole is the only
 * writer of mCurRole: it stores the chosen role id per game in UserConfigManager and can post
 * ON_ACCOUNT_SWITCH. The handler created with the instance picks the role again after role storage
 * changes. The static setCurrentGameAndRole restores the game and the last stored role at start
 * without posting. Login signatures live in a misc-directory file named from the MD5 of the rid.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.utils.FileUtil;

import java.util.List;

import kotlin.Unit;

public class AccountMgr {
    private static final String TAG = AccountMgr.class.getSimpleName();
    /**
     * Built when the singleton is constructed, so role events are handled only once getInstance
     * has been called; of the registered ids, only the three ON_STG_ROLE ones have a case in
     * handleEvent.
     */
    private final EventHandleHelper eventHandleHelper = EventHandleHelper.createDefault().
            registerEventIds(EventId.ON_GAME_SELECT_CHANGED, EventId.ON_PLATFORM_ACCOUNT_LOGIN_DB_READY, EventId.ON_STG_ROLE_ADD, EventId.ON_STG_ROLE_MOD, EventId.ON_STG_ROLE_DEL).
            addEventIdHandler((id, obj) -> this.handleEvent((EventId) id, obj));

    /**
     * Last signature read or saved; getLoginSigFromDisk returns it when the file exists but is
     * empty.
     */
    private String mLoginSig;
    private Role mCurRole;

    public void setCurrentRole(Role role){
        setCurrentRole(role, true);
    }

    public synchronized void setCurrentRole(Role role, boolean isEventSend) {
        TLog.d(TAG, "setCurrentRole:" + role + ", sendEvent:" + isEventSend);

        // roleId 为 -1 的角色不作为当前角色
        if (role != null && role.f_roleId == -1L) {
            return;
        }

        // A role with the same f_roleId replaces the stored object without persisting or posting,
        // so refreshes from storage stay silent; only roleId is compared, not uin or game.
        if (mCurRole != null) {
            if (role != null && mCurRole.f_roleId == role.f_roleId) {
                mCurRole = role;
                return;
            }
        }

        // A null role clears the current role and writes nothing to UserConfigManager; the event,
        // if requested, carries null.
        mCurRole = role;
        if (role != null) {
            GameItem gameItem = GameManager.getInstance().getCGameItem();
            // The key ends in the current game's id, e.g. role 1001 chosen in game 20 is stored
            // under the prefix followed by 20, which setCurrentGameAndRole reads back.
            UserConfigManager.getInstance().putLong("key_current_selected_roleid_" + gameItem.f_gameId, role.f_roleId);
        }

        if (isEventSend) {
            // 切换了角色
            EventCenter.getInstance().postEventWithData(EventId.ON_ACCOUNT_SWITCH, role);
        }
    }

    private AccountMgr() {
    }

    private static volatile AccountMgr sInstance = null;

    /**
     * The volatile field lets the unlocked first check see a fully built instance; the lock
     * ensures only one is created.
     */
    public static AccountMgr getInstance() {
        if (sInstance == null) {
            synchronized (AccountMgr.class) {
                if (sInstance == null) {
                    sInstance = new AccountMgr();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private static Role getMainOrFirstRole(List<Role> allRoles) {
        // Prefers the first role with f_isMainRole, else the first in list order; null for an
        // empty list.
        Role result = CollectionUtil.find(allRoles, r -> r.f_isMainRole);
        if (result == null) {
            result = CollectionUtil.firstOrNull(allRoles);
        }
        return result;
    }

    /**
     * 事件处理
     */
    private Unit handleEvent(EventId eventId, Object data) {
        TLog.d(TAG, "eventProc:" + eventId + ", obj:" + data);
        switch (eventId) {
            // Roles are loaded only when GameManager.isNZIP() holds; otherwise allRoles is null,
            // counts as empty, and a set current role is cleared with an ON_ACCOUNT_SWITCH
            // carrying null.
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                // 角色添加，删除，修改后重新选择角色
                List<Role> allRoles = GameManager.isNZIP() ?
                        RoleManager.getInstance().getRolesByGameId(AccountMgr.getInstance().getCurrentSubGameId()) :
                        null;
                TLog.d(TAG, "onRoleChange event:" + eventId + " curRole:" + mCurRole + ", allRole:" + allRoles);
                if (!CollectionUtil.isEmpty(allRoles)) {
                    if (mCurRole == null) {
                        setCurrentRole(getMainOrFirstRole(allRoles));
                    } else {
                        // Matches by uin, roleId and gameId together; a match is reapplied without
                        // an event, which through setCurrentRole's same-id path only refreshes the
                        // object.
                        Role roleBySame = CollectionUtil.find(allRoles,
                                r -> TextUtils.equals(mCurRole.f_uin, r.f_uin) && mCurRole.f_roleId == r.f_roleId && mCurRole.f_gameId == r.f_gameId);
                        if (roleBySame == null) {
                            // 当前角色不见， 选择主角色
                            setCurrentRole(getMainOrFirstRole(allRoles));
                        } else {
                            setCurrentRole(roleBySame, false);
                        }
                    }
                } else if (mCurRole != null){
                    setCurrentRole(null);
                }
                break;
        }
        return null;
    }

    /**
     * Returns true only when a game is found and its f_isSelected is set; when f_chat is false the
     * current role is left as is, yet the result is still true.
     */
    public static boolean setCurrentGameAndRole() {

        int id = GameManager.getCGameId();

        // 1. 选择并验证主游戏
        GameItem gameItem = GameStorage.getInstance().getItemByGameId(id);
        // Falls back when the stored id has no GameStorage row: in CF gather mode the first listed
        // game passing isCFTypeGatherGame, otherwise the first in order; either may be null.
        if (gameItem == null) {
            // 选择一个默认游戏, 按order的次序
            List<GameItem> gameList = GameManager.getInstance().getSelectedGameListByOrder();
            if (GameManager.isCFTypeGatherGame()) {
                // CF综合试玩模式下
                gameItem = CollectionUtil.find(gameList, item -> GameManager.isCFTypeGatherGame(item.f_gameId));
            } else {
                gameItem = CollectionUtil.firstOrNull(gameList);
            }
        }

        TLog.d(TAG, "setCurrentGameAndRole: " + gameItem + ", selected:" + (gameItem != null ? gameItem.f_isSelected : ""));

        if (gameItem != null) {
            if (gameItem.f_isSelected) {
                // 2.初始上次关注的角色
                if (gameItem.f_chat) {
                    long currentRoleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + gameItem.f_gameId);

                    // 通过matchGameId取所有角色
                    int matchGameId = gameItem.f_gameId;
                    List<Role> roles = RoleManager.getInstance().getRolesByGameId(matchGameId);
                    // Tried in order: the stored id, the main role, any role, each needing
                    // f_receive == 1, then the first role regardless; with no roles the current
                    // role is cleared.
                    Role role = CollectionUtil.find(roles, r -> r.f_roleId == currentRoleId && r.f_receive == 1);
                    if (role == null) {
                        // 取主角色
                        role = CollectionUtil.find(roles, r -> r.f_isMainRole && r.f_receive == 1);
                    }

                    if (role == null) {
                        role = CollectionUtil.find(roles, r -> r.f_receive == 1);
                    }

                    if (role == null) {
                        role = CollectionUtil.firstOrNull(roles);
                    }
                    // Passing false keeps start-up restoration from posting ON_ACCOUNT_SWITCH.
                    AccountMgr.getInstance().setCurrentRole(role, false);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 返回当前主游戏id, 与CGameId一致
     *
     * @see GameManager#getCGameId()
     */
    @Deprecated
    public int getCurrentGameId() {
        return GameManager.getCGameId();
    }

    @Deprecated
    public GameItem getCurrentGameInfo() {
        return GameManager.getInstance().getCGameItem();
    }

    /**
     * 当前子游戏角色, current sub gameId 对应的 role.
     */
    @Deprecated
    @Nullable
    public synchronized Role getCurrentRole() {
        // mCurRole is only logged; the returned role comes from RoleManager and may differ from
        // it.
        TLog.d(TAG, "getCurrentRole:" + mCurRole);
        return RoleManager.getInstance().getCurrentSubGameRole();
    }

    /**
     * Reads mCurRole without the lock; 0 means no current role.
     */
    public long getCurrentRoleId() {
        if (mCurRole != null) {
            return mCurRole.f_roleId;
        }
        return 0;
    }

    /**
     * 当前子游戏， CNZId对应的gameItem
     * @deprecated 用GameManager.getInstance().getCurrentSubGameItem()代替
     */
    @Deprecated
    public synchronized GameItem getCurrentSubGame() {
        return GameManager.getInstance().getCurrentSubGameItem();
    }

    /**
     * 当前子游戏id
     * @deprecated 用GameManager.getInstance().getCurrentSubGameId()代替
     */
    @Deprecated
    public int getCurrentSubGameId() {
        return GameManager.getInstance().getCurrentSubGameId();
    }

    /**
     * Uses the same path saveLoginSig writes; when readFileBytes returns null the result is "" and
     * memory is untouched, an empty file gives mLoginSig (possibly null), other content becomes
     * the new mLoginSig.
     */
    public String getLoginSigFromDisk(String rid) {
        String miscDirPath = DirManager.getMiscDir();
        String md5name = StringUtil.md5(rid);
        String sigFileName = miscDirPath + md5name + ".dat";
        byte[] bytes = FileUtil.readFileBytes(sigFileName);
        if (bytes == null) {
            return "";
        }
        String sig = new String(bytes);
        if (TextUtils.isEmpty(sig)) {
            sig = mLoginSig;
        } else {
            mLoginSig = sig;
        }
        return sig;
    }

    public boolean saveLoginSig(String rid, String sig) {
        String miscDirPath = DirManager.getMiscDir();
        String md5name = StringUtil.md5(rid);
        String sigFileName = miscDirPath + md5name + ".dat";
        // mLoginSig is updated even if the write fails; only the returned flag reports that.
        boolean ret = FileUtil.writeBytesToFile(sig.getBytes(), sigFileName);
        mLoginSig = sig;
        return ret;
    }

    /**
     * 设置指定子游戏
     */
    @Deprecated
    public synchronized void setCurrentSubGame(GameItem subGameItem, boolean sendEvent) {
        TLog.d(TAG, "setCurrentSubGame:" + subGameItem);
        // A null item means no switch and no event.
        if (subGameItem == null) {
            return;
        }
        GameManager.getInstance().switchSubGame(subGameItem.f_gameId, sendEvent);
    }
}
