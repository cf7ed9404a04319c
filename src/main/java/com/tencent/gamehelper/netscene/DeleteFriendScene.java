/*
 * Deletes a friend of the current account on the server. On success it removes the local
 * relationship row and posts events, and it clears the CommunityFriend row when a game and
 * category were given. A failure only shows errMsg as a toast.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.TLog;
import com.tencent.bible.db.sqlite.SqlCondition;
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

public class DeleteFriendScene extends BaseNetScene {
    Map params = new HashMap();
    private long userId = AccountManager.getUserIdAsLong();
    private long friendUserId;

    //这两个是新通讯录加的
    private GameItem gameItem;
    private ContactCategory contactCategory;

    /**
     * The argument is forwarded as friendUserId. The null game and category disable the
     * new-contacts cleanup.
     */
    public DeleteFriendScene(long userId) {
        this(userId,null,null);
    }

    public DeleteFriendScene(long friendUserId, GameItem gameItem, ContactCategory contactCategory) {
        this.friendUserId = friendUserId;
        params.put("userId", "" + this.userId);
        params.put("friendUserId", Long.valueOf(friendUserId));
        this.gameItem = gameItem;
        this.contactCategory = contactCategory;
    }

    /**
     * Adds fromType and fromId to the request. gameItem and contactCategory stay null, so the
     * new-contacts cleanup never runs for this form.
     */
    public DeleteFriendScene(long friendUserId,int fromType,long fromId) {
        this.friendUserId = friendUserId;
        params.put("userId", "" + this.userId);
        params.put("friendUserId", Long.valueOf(friendUserId));
        params.put("fromType",fromType);
        params.put("fromId",fromId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delfriend";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        if (errCode == 0 && subCode == 0) {
            AppFriendShip ship = AppFriendShipManager.getInstance()
                    .getShip(friendUserId, userId);
            // ON_SESSION_FOLDER_DATA_CHANGE is posted only when a local row was actually removed.
            if(ship != null){
                AppFriendShipStorage.getInstance().del(ship, true);

                // 删除成功，移除会话
                EventCenter.getInstance().postEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE,
                        null);
            }

            // ON_DEL_FRIEND is posted on every success, with or without a local row.
            EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, this.friendUserId);

            // 新通讯录同步删除
            if(gameItem != null && contactCategory != null){
                // Matches exactly one user in one category with roleId 0, so other categories keep
                // their entries.
                SqlCondition condition = SqlCondition.where("gameId", "=", gameItem.f_gameId)
                        .and("roleId", "=", 0)
                        .and("categoryId", "=", contactCategory.categoryId)
                        .and("userId", "=", friendUserId);
                CommunityFriend.getEntityManager().delete(condition);
                TLog.d("DeleteFriendScene", "delate app friend success: gameId=" + gameItem.f_gameId);
            }
        }else {
            // Concatenating with "" turns a null message into "null" instead of passing null to
            // the toast.
            TGTToast.showToast(errMsg + "");
        }
        return 0;
    }
}
