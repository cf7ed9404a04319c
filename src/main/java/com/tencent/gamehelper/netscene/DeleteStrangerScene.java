/*
 * Removes a stranger from the current user's contacts on the server and then cleans up local
 * state. On success, onNetEnd deletes the stored friendship record, and the next step depends on
 * which of game and category were given. With both, it drops the matching community-friend rows
 * and posts ON_DEL_FRIEND; with a game alone, it refreshes that game's strangers and posts
 * ON_DEL_STRANGER; with neither, it does nothing further. A failed reply only shows msg as a
 * toast.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteStrangerScene extends BaseNetScene {
    private ContactCategory category;
    /**
     * Initialized as the object is created, before the constructor body uses it in the parameters,
     * so it reflects the login at construction.
     */
    private long currentUserId = AccountManager.getUserIdAsLong();
    private long friendUserId;
    private GameItem game;
    private Map params = new HashMap();

    public DeleteStrangerScene(long friendUserId) {
        // With no game or category, success only removes the friendship record.
        this(friendUserId, (GameItem) null, (ContactCategory) null);
    }

    public DeleteStrangerScene(long friendUserId, GameItem game, ContactCategory category) {
        this.friendUserId = friendUserId;
        this.params.put("userId", this.currentUserId + "");
        this.params.put("friendUserId", Long.valueOf(friendUserId));
        this.game = game;
        this.category = category;
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delstranger";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        if (result == 0 && returnCode == 0) {
            AppFriendShip ship = AppFriendShipManager.getInstance().getShip(this.friendUserId, this.currentUserId);
            if (ship != null) {
                // A missing record is skipped, so the server call can succeed with nothing to
                // delete locally.
                AppFriendShipStorage.getInstance().del(ship, true);
            }
            GameItem gameItem = this.game;
            if (gameItem == null || this.category == null) {
                if (this.game != null) {
                    SceneCenter.getInstance().sendWithPriority(new StrangersScene(this.game.f_gameId));
                    EventCenter.getInstance().postEventWithData(EventId.ON_DEL_STRANGER, Long.valueOf(this.friendUserId));
                }
            } else {
                // Matches rows for this game, role 0, this category and the removed friend's user
                // id.
                SqlCondition condition = SqlCondition.where("gameId", "=", gameItem.f_gameId).and("roleId", "=", 0).and("categoryId", "=", this.category.categoryId).and("userId", "=", this.friendUserId);
                CommunityFriend.getEntityManager().delete(condition);
                TLog.d("DeleteStrangerScene", "delate app stranger success: gameId=" + this.game.f_gameId);
                EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, Long.valueOf(this.friendUserId));
            }
        } else {
            TGTToast.showToast("" + msg);
        }
        return 0;
    }
}
