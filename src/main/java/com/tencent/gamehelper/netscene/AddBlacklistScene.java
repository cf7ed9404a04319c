/*
 * Adds a user to the blacklist. The request carries both user ids; on success a friendship row for
 * the pair is written locally and the cache for the contact table is cleared.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddBlacklistScene extends BaseNetScene {
    private long friendUserId;
    private Map requestParams = new HashMap();
    /**
     * Field initializers run before the constructor body, so the own id is ready when the map is
     * filled.
     */
    private long selfUserId = AccountManager.getUserIdAsLong();

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/user/addblacklist";
    }

    protected int onNetEnd(int type, int errCode, String errMsg, JSONObject jsonObject) {
        if (type == 0 && errCode == 0) {
            AppFriendShip ship = new AppFriendShip();
            ship.f_userId = this.friendUserId;
            ship.f_belongToUserId = this.selfUserId;
            // The row is written only when both type and errCode are 0, and it gets f_type 2.
            ship.f_type = 2;
            AppFriendShipStorage.getInstance().addOrUpdate(ship);
            FriendContactCacheManager.getInstance().clearTableCache(AppContactStorage.class);
        }
        return 0;
    }

    public AddBlacklistScene(long friendUserId) {
        this.friendUserId = friendUserId;
        // The own id is sent as a string and the friend id as a Long.
        this.requestParams.put("userId", "" + this.selfUserId);
        this.requestParams.put("friendUserId", Long.valueOf(friendUserId));
    }
}
