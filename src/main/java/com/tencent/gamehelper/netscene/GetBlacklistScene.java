/*
 * Fetches the current account's blacklist for one game and mirrors it into local storage. The
 * constructor fixes the request parameters, and getRequestParams and getSceneCmd hand them to
 * BaseNetScene. onNetEnd then handles the reply. It skips all work when the raw reply matches the
 * previous one. Otherwise it upserts contacts and relationship rows, and deletes local blacklist
 * rows the server no longer lists. When the new contact mode is on, it also rebuilds the
 * CommunityFriend rows for categoryId, which callers must set before the reply arrives.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.db.EntityManager;
import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBlacklistScene extends BaseNetScene {

    private Map params = new HashMap();
    /**
     * Captured once when the scene is created; both the request parameter and every row written in
     * onNetEnd use this same value.
     */
    private long userId = AccountManager.getUserIdAsLong();
    public String categoryId;

    public GetBlacklistScene(int gameId) {
        params.put("userId", Long.valueOf(this.userId));
        params.put("gameId", Integer.valueOf(gameId));
        params.put("apiVersion", 2);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/blacklist";
    }

    /**
     * Per instance; it holds the serialized body of the last non-null reply seen by this scene.
     */
    private String lastResponse;

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {

        if(data != null){
            String responseStr = data.toString();
            // A reply identical to the cached one returns 0 before any storage work. An empty
            // cache, as on the first call, never matches. The cache is updated before the error
            // check, so error replies are cached too.
            if(!TextUtils.isEmpty(lastResponse) && responseStr.equals(lastResponse)){
                Log.e("FRIEND_TEST", "黑名单：与上次结果一致返回");
                return 0;
            }else {
                lastResponse = responseStr;
            }
        }

        Log.d("FRIEND_TEST", "黑名单：请求");

        // Any non-zero code stops here with nothing written locally.
        if(errCode != 0 || subCode != 0){
            return 0;
        }
        List<AppContact> contacts = new ArrayList<>();
        List<AppFriendShip> ships = new ArrayList<>();

        JSONObject dataObject = data.optJSONObject("data");
        if (dataObject != null) {
            JSONArray list = dataObject.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    AppContact contact = AppContact.initFromJson(obj);
                    if (contact == null) {
                        continue;
                    }
                    contacts.add(contact);

                    AppFriendShip ship = new AppFriendShip();
                    ship.f_belongToUserId = userId;
                    // f_order keeps the server position. Skipped entries leave gaps: if entry 1 is
                    // null or fails to parse, the orders stored are 0, 2, 3 and so on.
                    ship.f_order = i;
                    ship.f_type = 2;
                    ship.f_userId = contact.f_userId;
                    ships.add(ship);
                }
            }
        }

        if (contacts.size() > 0) {
            AppContactStorage.getInstance().addOrUpdateList(contacts);
        }
        if(ships.size() > 0){
            AppFriendShipStorage.getInstance().addOrUpdateList(ships);
        }

        // 删除本地有但服务器没有的好友记录
        Set<String> shipSet = new HashSet<>();
        // Keys join f_userId and f_belongToUserId with "_", for example "42_7". A local blacklist
        // row whose key is absent from the reply is queued for deletion, so an empty server list
        // removes every local row.
        List<AppFriendShip> delShips = new ArrayList<>();
        for (AppFriendShip appFriendShip : ships) {
            shipSet.add(appFriendShip.f_userId + "_" + appFriendShip.f_belongToUserId);
        }
        List<AppFriendShip> localShips = AppFriendShipManager.getInstance().
                getAppBlacklistByUserId(userId);
        for (AppFriendShip appFriendShip : localShips) {
            if(!shipSet.contains(appFriendShip.f_userId + "_" + appFriendShip.f_belongToUserId)){
                delShips.add(appFriendShip);
            }
        }
        if(delShips.size() > 0){
            AppFriendShipStorage.getInstance().delList(delShips);
        }

        // 新通讯录黑名单
        if (GameManager.getInstance().isNewCommon()) {
            // One CommunityFriend is built per parsed contact, all with gameId 1002, roleId 0 and
            // this scene's categoryId, so they match the delete condition below.
            List<CommunityFriend> friendList = new ArrayList<>(contacts.size());
            for (int i = 0; i < contacts.size(); i++) {
                AppContact appContact = contacts.get(i);
                CommunityFriend friend = new CommunityFriend(appContact.f_userId);
                friend.categoryId = categoryId;
                friend.gameId = 1002;
                friend.roleId = 0;
                friend.appContact = appContact;
                friendList.add(friend);
            }
            // Deleting the whole category before saving replaces it outright: entries dropped on
            // the server disappear, and an empty reply leaves the category empty.
            SqlCondition condition = SqlCondition.where("gameId", "=", 1002)
                    .and("roleId", "=", 0)
                    .and("categoryId", "=", categoryId);
            EntityManager manager = CommunityFriend.getEntityManager();
            manager.delete(condition);
            manager.saveAll(friendList);
        }

        // Always returns 0, whatever the outcome.
        return 0;
    }
}
