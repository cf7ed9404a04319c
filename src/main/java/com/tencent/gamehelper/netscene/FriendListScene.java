/*
 * Fetches the user's friend list and syncs it into local storage. Contacts and ordered friendship
 * rows are upserted, local friendships absent from the reply are deleted, and the contact cache is
 * cleared. A per-instance copy of the last response text lets the scene skip a reply identical to
 * its previous one. When isNewCommon is true, the friends are also rewritten as CommunityFriend rows
 * under categoryId, which the caller sets before the reply arrives.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.db.EntityManager;
import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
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

/**
 * 拉取好友列表
 *
 */
public class FriendListScene extends BaseNetScene
{
	private long userId = AccountManager.getUserIdAsLong();
	private Map params = new HashMap();

	/**
	 * Per instance; it holds the text of the last non-null response, error replies included.
	 */
	private String lastResult;

	private int sort;
	public FriendListScene(int gameId)
    {
        // The sort value defaults to 0.
        this( gameId, 0);
    }

	public FriendListScene(int gameId, int sort)
	{
	    this.sort = sort;

	    // The game id sent can differ from the argument: 1001 when isCFIP is true, and the current
	    // sub-game id when isDNFIP is true. The DNF check wins when both hold, because it runs
	    // last.
	    int curGameId = gameId;
	    if (GameManager.isCFIP()) {
            curGameId = 1001;
        }
	    if (GameManager.isDNFIP()) {
	        curGameId = AccountMgr.getInstance().getCurrentSubGameId();
        }

		params.put("userId", userId);
		params.put("gameId", curGameId);
		params.put("sort", sort);
		params.put("apiVersion", 2);
	}

	@Override
	protected Map getRequestParams()
	{
		return params;
	}

	@Override
	public String getSceneCmd()
	{
		return "/user/friends";
	}

	@Override
	protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response)
	{
		if (response != null) {
			String resStr = response.toString();
			// An unchanged reply returns before any storage work.
			if (!TextUtils.isEmpty(lastResult) && resStr.equals(lastResult)) {
				Log.d("FRIEND_TEST","好友：与上次结果一致返回" );
				return 0;          //与上次返回结果相同，不再处理
			}
			lastResult = resStr;
		}

		Log.d("FRIEND_TEST","好友：请求" );
		if (errType == 0 && errCode == 0)
		{
			List<AppContact> contactList = new ArrayList<>();
			List<AppFriendShip> appFriendShips = new ArrayList<>();
			JSONObject dataJson = response.optJSONObject("data");
			if (dataJson != null)
			{
				JSONArray listJson = dataJson.optJSONArray("list");
				if (listJson != null)
				{
					int len = listJson.length();
					for (int i = 0; i < len; i++) {
						JSONObject js = listJson.optJSONObject(i);
						if (js != null) {
							AppContact appContact = AppContact.initFromJson(js);
							if (appContact != null) {
								contactList.add(appContact);

								AppFriendShip appFriendShip = new AppFriendShip();
								appFriendShip.f_belongToUserId = userId;
								// f_order keeps the server's index i, so skipped null or
								// unparsable entries leave gaps in the order values.
								appFriendShip.f_order = i;
								appFriendShip.f_type = 0;
								appFriendShip.f_userId = appContact.f_userId;
								appFriendShips.add(appFriendShip);
							}
						}
					}
				}
			}

			if (contactList.size() > 0) {
				AppContactStorage.getInstance().addOrUpdateList(contactList);
			}

			if (appFriendShips.size() > 0) {
				AppFriendShipStorage.getInstance().addOrUpdateList(appFriendShips, false);
			}

			// 删除数据库中多余的好友
			Set<String> totalUsers = new HashSet<>();
			// Keys pair the friend id with the owner id, for example "42_7" for friend 42 owned by
			// user 7, so the same friend under another owner does not match.
			List<AppFriendShip> dirtyList = new ArrayList<>();
			for (AppFriendShip friendShip : appFriendShips) {
				totalUsers.add(friendShip.f_userId + "_" + friendShip.f_belongToUserId);
			}

			// 找出本地不在totalUsers中的用户
			List<AppFriendShip> localFriendShips = AppFriendShipManager.getInstance().getAppFriendShipByUserId(userId);
			// The local list is read after the upsert, so rows just saved all match totalUsers and
			// are kept.
			for (AppFriendShip friendShip : localFriendShips) {
				String key = friendShip.f_userId + "_" + friendShip.f_belongToUserId;
				if (!totalUsers.contains(key)) {
					dirtyList.add(friendShip);
				}
			}

			// When the reply has no list, totalUsers is empty, so every local friendship of this
			// user is deleted.
			if (dirtyList.size() > 0) {
				AppFriendShipStorage.getInstance().delList(dirtyList);
			}

			// The cache is cleared after all writes, so the next read sees the new contacts.
			FriendContactCacheManager.getInstance().clearTableCache(AppContactStorage.class);

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < contactList.size(); i++) {
				AppContact appContact = contactList.get(i);
				sb.append(appContact.f_nickname);
				sb.append(" ");
			}
			TLog.d("UserFriendScene", "UserFriendScene.onNetEnd: 社区好友：" + sb);

			if (GameManager.getInstance().isNewCommon()) {
				List<CommunityFriend> friends = new ArrayList<>(contactList.size());
				for (int i = 0; i < contactList.size(); i++) {
					AppContact appContact = contactList.get(i);
					CommunityFriend communityFriend = new CommunityFriend(appContact.f_userId);
					// categoryId must be set before the reply arrives; it tags the saved rows and
					// scopes the delete below.
					communityFriend.categoryId = this.categoryId;
					communityFriend.gameId = 1002;
					communityFriend.roleId = 0L;
					communityFriend.appContact = appContact;
					friends.add(communityFriend);
				}

				// Deleting and then saving replaces the whole set for this category with gameId
				// 1002 and roleId 0, so friends dropped by the server disappear.
				SqlCondition sqlCondition = SqlCondition.where("gameId", "=", 1002).and("roleId", "=", 0).and("categoryId", "=", this.categoryId);
				EntityManager entityManager = CommunityFriend.getEntityManager();
				entityManager.delete(sqlCondition);
				entityManager.saveAll(friends);
			}
		}

		return 0;
	}

	/**
	 * Public and set by the caller; it is read only in the isNewCommon branch.
	 */
	public String categoryId;
}
