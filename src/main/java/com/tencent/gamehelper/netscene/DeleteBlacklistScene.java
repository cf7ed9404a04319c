/*
 * Removes a user from the current account's blacklist on the server. On success it drops the
 * matching local relationship row and the new-contacts CommunityFriend row when a game and
 * category were given, then clears the contact table cache. A failure only shows errMsg as a toast
 * and leaves local data unchanged.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.TLog;
import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteBlacklistScene extends BaseNetScene {
    private Map params = new HashMap();
    private long userId = AccountManager.getUserIdAsLong();
    private long friendUserId;

    //这两个是新通讯录加的
    private GameItem gameItem;
    /**
     * The CommunityFriend delete and the ON_DEL_FRIEND event run only when both this and gameItem
     * are non-null.
     */
    private ContactCategory contactCategory;

    /**
     * Passes nulls, so only the relationship row and the cache are cleared. The extra put rewrites
     * the same key with the same value.
     */
    public DeleteBlacklistScene(long friendUserId) {
        this(friendUserId,null,null);
        params.put("friendUserId", Long.valueOf(friendUserId));
    }

    public DeleteBlacklistScene(long friendUserId, GameItem gameItem, ContactCategory contactCategory) {
        this.friendUserId = friendUserId;
        // userId is sent as a string, while friendUserId is sent as a Long.
        params.put("userId", "" + this.userId);
        params.put("friendUserId", Long.valueOf(friendUserId));
        this.gameItem = gameItem;
        this.contactCategory = contactCategory;
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delblacklist";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        if (errCode != 0 || subCode != 0) {
            // Concatenating with "" turns a null message into the text "null" instead of passing
            // null to the toast.
            TGTToast.showToast(errMsg + "");
            return 0;
        }

        // Looks up the row by the (friend, owner) pair; a missing row is simply skipped.
        AppFriendShip ship = AppFriendShipManager.getInstance().getShip(friendUserId, userId);
        if (ship != null) {
            AppFriendShipStorage.getInstance().del(ship,true);
        }

        // 新通讯录同步黑名单
        if(gameItem != null && contactCategory != null){
            // The condition narrows to one user in one category with roleId 0, the same shape of
            // row that GetBlacklistScene writes.
            SqlCondition condition = SqlCondition.where("gameId", "=", gameItem.f_gameId)
                    .and("roleId", "=", 0)
                    .and("categoryId", "=", contactCategory.categoryId)
                    .and("userId", "=", friendUserId);
            CommunityFriend.getEntityManager().delete(condition);
            TLog.d("DeleteBlackListScene", "delate app black list success: gameId=" + gameItem.f_gameId);
            EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, this.friendUserId);
        }

        // Runs on every success, even when no local row existed.
        FriendContactCacheManager.getInstance().clearTableCache(AppContactStorage.class);
        return 0;
    }
}
