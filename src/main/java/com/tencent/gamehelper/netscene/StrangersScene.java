/*
 * Fetches the logged-in user's strangers list and mirrors it into local storage as AppContact rows
 * and AppFriendShip rows of type 1, ordered by list position. A per-instance copy of the last reply
 * text lets an identical reply skip all processing. After upserting, stored stranger relations for this
 * user that the reply lacks are deleted. When GameManager.isNewCommon() is true, the list is also
 * rewritten as CommunityFriend rows for game 1002, role 0 and categoryId; the persist flag goes to
 * every storage write and delete.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.db.EntityManager;
import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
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

public class StrangersScene extends BaseNetScene {
    private Map params = new HashMap();
    private long userId;
    /**
     * Defaults to true; the two-argument constructor can turn it off.
     */
    private boolean persist = true;

    public StrangersScene(int gameId) {
        // Captured once and used both in the request and as f_belongToUserId of every stored
        // relation.
        this.userId = AccountManager.getUserIdAsLong();
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("apiVersion", 2);
    }

    // last response, used to skip processing an identical one
    private String lastResult;
    public StrangersScene(int gameId, boolean persist) {
        this(gameId);
        this.persist = persist;
    }

    /**
     * Public and not set by any constructor; read only when isNewCommon() is true, as the category
     * of saved CommunityFriend rows and in their delete filter.
     */
    public String categoryId;

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/strangers";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        if (responseDataJson != null) {
            String result = responseDataJson.toString();
            // lastResult is checked before the error fields: a reply whose text equals this
            // scene's previous one returns 0 without touching storage.
            if (!TextUtils.isEmpty(lastResult) && result.equals(lastResult)) {
                Log.d("FRIEND_TEST", "陌生人：与上次结果一致返回");
                return 0;
            }
            // Also updated for failed replies, so it always holds the most recent non-null reply.
            lastResult = result;
        }

        Log.d("FRIEND_TEST", "陌生人：请求");

        if (errType == 0 && errCode == 0) {
            //http返回成功
            if (responseDataJson != null) {
                List<AppContact> list = new ArrayList<>();
                List<AppFriendShip> shipList = new ArrayList<>();
                JSONObject jsonData = responseDataJson.optJSONObject("data");
                if (jsonData != null) {
                    JSONArray jsonArray = jsonData.optJSONArray("list");
                    if (jsonArray != null) {
                        // Null entries and those AppContact.initFromJson rejects are skipped,
                        // while f_order keeps the raw index i.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.optJSONObject(i);
                            if (json != null) {
                                AppContact contact = AppContact.initFromJson(json);
                                if (contact != null) {
                                    list.add(contact);
                                    AppFriendShip ship = new AppFriendShip();
                                    ship.f_belongToUserId = userId;
                                    ship.f_order = i;
                                    ship.f_type = 1;
                                    ship.f_userId = contact.f_userId;
                                    shipList.add(ship);
                                }
                            }
                        }
                    }
                }

                if (list.size() > 0) {
                    AppContactStorage.getInstance().addOrUpdateList(list, persist);
                }
                if (shipList.size() > 0) {
                    AppFriendShipStorage.getInstance().addOrUpdateList(shipList, persist);
                }

                // 通过查询当前好友关系表，对比拉取数据后的好友数据，如果有之前有，后面拉列表没有了，删除掉该好友关系
                List<AppFriendShip> delAppFriendShipList = new ArrayList<>();
                // Keys join f_userId and f_belongToUserId with "_", e.g. user 42 owned by 7 gives
                // "42_7"; the hash set makes each local lookup a single probe.
                Set<String> stringSet = new HashSet<>();
                for (AppFriendShip shipTemp : shipList) {
                    stringSet.add(shipTemp.f_userId + "_" + shipTemp.f_belongToUserId);
                }
                List<AppFriendShip> localList = AppFriendShipManager.getInstance().getAppStrangerByUserId(userId);
                // An empty reply list leaves the set empty, so every stored stranger relation for
                // this user is deleted.
                for (AppFriendShip shipTemp : localList) {
                    if (!stringSet.contains(shipTemp.f_userId + "_" + shipTemp.f_belongToUserId)) {
                        delAppFriendShipList.add(shipTemp);
                    }
                }
                if (delAppFriendShipList.size() > 0) {
                    AppFriendShipStorage.getInstance().delList(delAppFriendShipList, persist);
                }

                // Existing CommunityFriend rows for game 1002, role 0 and this categoryId are
                // deleted before the full list is saved, so the table matches the reply instead of
                // accumulating.
                if (GameManager.isNewCommon()) {
                    List<CommunityFriend> communityFriendList = new ArrayList<>(list.size());
                    for (int i = 0; i < list.size(); i ++) {
                        AppContact appContact = list.get(i);
                        CommunityFriend communityFriend = new CommunityFriend(appContact.f_userId);
                        communityFriend.categoryId = categoryId;
                        communityFriend.gameId = 1002;
                        communityFriend.roleId = 0L;
                        communityFriend.appContact = appContact;
                        communityFriendList.add(communityFriend);
                    }
                    SqlCondition condition = SqlCondition.where("gameId", "=", 1002)
                            .and("roleId", "=", 0)
                            .and("categoryId", "=", categoryId);
                    EntityManager entityManager = CommunityFriend.getEntityManager();
                    entityManager.delete(condition);
                    entityManager.saveAll(communityFriendList);
                }

                // 陌生人关系变更，清除缓存
                FriendContactCacheManager.getInstance().clearTableCache(AppContactStorage.class);
            }
        }
        // Always returns 0, whether the reply was new, repeated or failed.
        return 0;
    }
}
