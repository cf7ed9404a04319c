/*
 * Fires the network requests needed at app startup, in a fixed order from runStartupRequests. It
 * first refreshes role data for the current game, or for each sub game of a gather game, and then
 * starts token refresh. Next it sends chat group and friend data requests at most once per role or
 * user, guarded by flags kept in ConfigStore. It finishes with official account, game circle and
 * user config requests queued on SceneCenter, then loads meme config from settings.
 */
package com.tencent.gamehelper.ui.main.mainhelper;

import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.memeconfig.MemeConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.ChatGroupsScene;
import com.tencent.gamehelper.netscene.FriendListScene;
import com.tencent.gamehelper.netscene.GameCircleScene;
import com.tencent.gamehelper.netscene.GetBlacklistScene;
import com.tencent.gamehelper.netscene.GetRolesScene;
import com.tencent.gamehelper.netscene.OfficialAccountsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.StrangersScene;
import com.tencent.gamehelper.netscene.UserConfigScene;
import com.tencent.gamehelper.ui.login.LoginStateManager;

import java.util.List;

/**
 * 启动期网络请求
 */
public final class StartupRequestHelper {
    public static final StartupRequestHelper INSTANCE = new StartupRequestHelper();

    private StartupRequestHelper() {
    }

    /**
     * 更新当前游戏（聚合游戏则为各子游戏）的角色数据
     */
    private void updateGameItems() {
        // This item is only used in the non-gather branch. When isCFTypeGatherGame is true, every
        // non-null sub game item is refreshed instead, and an empty or null sub list refreshes
        // nothing.
        GameItem item = GameManager.getInstance().getCGameItem();
        if (GameManager.isCFTypeGatherGame()) {
            List<GameItem> subItems = GameManager.getInstance().getGatherSubGameItems();
            if (subItems != null && subItems.size() > 0) {
                for (GameItem subItem : subItems) {
                    if (subItem != null) {
                        updateGameRoles(subItem);
                    }
                }
            }
        } else {
            if (item != null) {
                updateGameRoles(item);
            }
        }
    }

    private void requestGameInfo() {
        GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to 0 when there is no current game. For a gather game, the registry's current
        // game id overrides the item's id.
        int objectId = 0;
        if (currentGameItem != null) {
            objectId = currentGameItem.f_gameId;
        }
        if (GameManager.isGatherGame()) {
            objectId = GameRegistry.getCurrentGameId();
        }
        OfficialAccountsScene chatGameScene = new OfficialAccountsScene(AccountManager.getUserId(), objectId);
        SceneCenter.getInstance().sendWithPriority(chatGameScene);
    }

    /**
     * 执行启动期 各种网络请求
     */
    public void runStartupRequests() {
        updateGameItems();

        try {
            // Failures here are logged so they cannot stop the remaining startup requests.
            LoginStateManager.startWxTokenRefresh();
        } catch (Exception e) {
            TLog.e("StartupRequestHelper", e);
        }

        Role role = AccountMgr.getInstance().getCurrentRole();
        long roleId = (role != null) ? role.f_roleId : 0;
        // Needs a real role: a missing role gives roleId 0, which skips the request. The flag is
        // keyed by role id, so each role fetches its chat groups once.
        if (!ConfigStore.getInstance().getBoolean("HAVE_GOT_CHAT_GROUP_" + roleId) && roleId > 0) {
            // Written synchronously before the request is sent, so later launches skip it whatever
            // the request's outcome.
            ConfigStore.getInstance().putBooleanSync("HAVE_GOT_CHAT_GROUP_" + roleId, true);
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            ChatGroupsScene chatGroupScene = new ChatGroupsScene(roleId, gameItem != null ? gameItem.f_gameId : 0);
            SceneCenter.getInstance().sendWithPriority(chatGroupScene);
        }
        final long userId = AccountManager.getUserIdAsLong();
        // Keyed by user id rather than role, so friend, stranger and blacklist lists are requested
        // once per user. The flag is set before the current game is checked.
        if (!ConfigStore.getInstance().getBoolean("HAVE_GOT_FRINED_DATA_" + userId)) {
            ConfigStore.getInstance().putBooleanSync("HAVE_GOT_FRINED_DATA_" + userId, true);
            GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (currentGameItem != null) {
                SceneCenter.getInstance().sendWithPriority(new FriendListScene(currentGameItem.f_gameId));
                SceneCenter.getInstance().sendWithPriority(new StrangersScene(currentGameItem.f_gameId));
                SceneCenter.getInstance().sendWithPriority(new GetBlacklistScene(currentGameItem.f_gameId));
            }
        }
        requestGameInfo();
        GameCircleScene buddyScene = new GameCircleScene();
        SceneCenter.getInstance().sendWithPriority(buddyScene);

        SceneCenter.getInstance().sendWithPriority(new UserConfigScene());
        MemeConfigManager.initMemeConfigFromSetting();
    }

    /**
     * 游戏数据做初始化
     */
    public void updateGameRoles(GameItem subGameItem) {
        // f_chat takes precedence over f_role: a chat game goes through ComplexRoleManager, and
        // only games with neither flag get no request. Game id 10012 also sends a queued
        // GetRolesScene first.
        if (subGameItem != null) {
            Log.d("StartupRequestHelper", "updateGameRoles item.f_chat=:" + subGameItem.f_chat);
            if (subGameItem.f_chat) { // 需要聊天
                if (subGameItem.f_gameId == 10012) {
                    GetRolesScene rs = new GetRolesScene(subGameItem.f_gameId, subGameItem.f_gameName);
                    SceneCenter.getInstance().sendWithPriority(rs);
                }
                ComplexRoleManager.getInstance().updateRoles(subGameItem.f_gameId, true, true, null);
            } else if (subGameItem.f_role) {
                // 不需要聊天, 需要角色，获取角色数据
                GetRolesScene rs = new GetRolesScene(subGameItem.f_gameId, subGameItem.f_gameName);
                // Runs the scene directly through doScene instead of queueing it on SceneCenter
                // like the other requests.
                rs.doScene();
            }
        }
    }

}
