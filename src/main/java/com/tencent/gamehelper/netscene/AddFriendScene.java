/*
 * Sends an add-friend request to /user/addfriend, either for one user or for a set of user ids at
 * once. After a successful single-user request, onNetEnd adds an AppFriendShip row and refreshes
 * or creates the friend's AppContact from the reply data. It may also offer a circle invitation.
 * It then posts the ON_SESSION_FOLDER_DATA_CHANGE and ON_ADD_FRIEND events and clears the cached
 * AppContactStorage table. A batch request only sends the ids. Any failure shows the server
 * message as a toast unless setShowErrorToast(false) was called.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.CircleGuideRouter;
import com.tencent.gamehelper.router.UserInfoRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

public class AddFriendScene extends BaseNetScene {
    private Map params = new HashMap();

    /**
     * Parsed from friendUserId by the single-user constructor. It stays 0 in a batch scene, where
     * onNetEnd returns before reading it.
     */
    private long friendId;
    private boolean isBatch;

    /**
     * Defaults to true. setShowErrorToast(false) hides the failure toast for this scene only.
     */
    private boolean showErrorToast = true;

    public AddFriendScene(String friendUserId, long friendRoleId, long roleId, long groupId) {
        this(friendUserId, friendRoleId, roleId, groupId, 0, 0L);
    }

    /**
     * Role ids of 0 fail the > 0 checks below, so only the target user, the source and the group
     * are sent.
     */
    public AddFriendScene(String friendUserId, long groupId) {
        this(friendUserId, 0L, 0L, groupId, 0, 0L);
    }

    /**
     * gameId is left out when there is no current game. groupId, friendRoleId and roleId are sent
     * only when positive, so 0 or -1 leaves them out.
     */
    public AddFriendScene(String friendUserId, long friendRoleId, long roleId, long groupId, int fromType, long fromId) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("userId", AccountManager.getUserId());
        params.put("fromType", fromType);
        params.put("fromId", fromId);
        params.put("friendUserId", friendUserId);
        if (gameItem != null) params.put("gameId", gameItem.f_gameId);
        if (groupId > 0) params.put("groupId", groupId);
        if (friendRoleId > 0) params.put("friendRoleId", friendRoleId);
        if (roleId > 0) params.put("roleId", roleId);
        this.friendId = StringUtil.parseLongSafe(friendUserId);
        this.isBatch = false;
    }

    public AddFriendScene(String friendUserId, int fromType, long fromId) {
        // groupId -1 and role ids 0 keep all three out of the request.
        this(friendUserId, 0, 0, -1, fromType, fromId);
    }

    public AddFriendScene(Set<Long> userIdSet) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Ids are joined with "|", so {12, 34} gives "12|34" in the set's iteration order.
        // fromType and fromId are not sent for a batch.
        String userIds = TextUtils.join("|", userIdSet.toArray());
        params.put("userId", AccountManager.getUserId());
        params.put("friendUserId", userIds);
        if (gameItem != null) params.put("gameId", gameItem.f_gameId);
        this.isBatch = true;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addfriend";
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        if (resultCode == 0 && reasonCode == 0) {
            // A batch success changes no local data and posts no events.
            if (isBatch) return 0;
            AppFriendShip appFriendShip = new AppFriendShip();
            // The owner id is the same userId sent in the request, converted back through its
            // string form.
            appFriendShip.f_belongToUserId = Long.valueOf(params.get("userId") + "");
            appFriendShip.f_userId = friendId;
            appFriendShip.f_type = 0;
            AppFriendShipStorage.getInstance().addOrUpdate(appFriendShip);

            AppContact appFriend = AppContactManager.getInstance().getAppContact(friendId);
            if (appFriend == null) {
                // An unknown friend triggers a profile refresh, and the contact may still be built
                // from the reply data below.
                UserInfoRouter.updateUserInfo(AppContextHolder.getContext(), friendId);
            }

            if (responseJson != null) {
                JSONObject data = responseJson.optJSONObject("data");
                if (data != null) {
                    // With no local contact, a new one is built whole from data. An existing
                    // contact only gets its main-role and online fields updated, and only when
                    // data has roleId.
                    if (appFriend == null) {
                        appFriend = AppContact.initFromJson(data);
                    } else {
                        if (data.has("roleId")) {
                            appFriend.f_mainRoleId = StringUtil.getJsonLongOrZero(data, "roleId");
                            appFriend.f_mainRoleLevel = data.optString("level");
                            appFriend.f_mainRoleJob = data.optString("roleJob");
                            appFriend.f_mainRoleDesc = data.optString("roleDesc");
                            appFriend.f_mainRoleName = data.optString("roleName");
                            appFriend.f_appOnline = data.optInt("appOnline");
                            appFriend.f_gameOnline = data.optInt("gameOnline");
                            appFriend.f_onlineStatus = data.optInt("online");
                            appFriend.f_offlineTimeStr = data.optString("offlineTime");
                        }
                    }

                    // Guards against initFromJson returning null.
                    if (appFriend != null) {
                        AppContactStorage.getInstance().addOrUpdate(appFriend);
                    }
                    if (data.has("cleInviteInfo")) {
                        handleCircleInvite(data.optJSONObject("cleInviteInfo"));
                    }
                }
            }
            // The events and the cache clear happen on every single-user success, even when
            // responseJson or data is absent.
            EventCenter.getInstance().postEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
            EventCenter.getInstance().postEventWithData(EventId.ON_ADD_FRIEND, friendId);
            FriendContactCacheManager.getInstance().clearTableCache(AppContactStorage.class);
        } else {
            // Concatenating "" makes the toast argument a non-null String.
            if (showErrorToast) TGTToast.showToast(message + "");
        }
        return 0;
    }

    /**
     * Returns at once when GameManager.isNZIP() is true or there is no invite object. An isValid
     * of 0 shows the guide, and so does a missing isValid, since optInt then yields 0. The guide
     * is skipped when the user already has a CircleShip of type 0 for that circle.
     */
    private void handleCircleInvite(final JSONObject jsonObject) {
        if (GameManager.isNZIP() || jsonObject == null) {
            return;
        }
        if (jsonObject.optInt("isValid") == 0) {
            final long cleId = StringUtil.getJsonLongOrZero(jsonObject, "cleId");
            CircleShip circleShip = CircleShipManager.getInstance().getCircleShipByUserIdAndCleId(AccountManager.getUserIdAsLong(), cleId);
            if (circleShip != null && circleShip.f_type == 0) {
                return;
            }
            // The guide is posted to the main thread's handler, and the stat report below runs
            // without waiting for it.
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Title and content come from the invite object, with fixed cancel and join
                    // button labels.
                    CircleGuideRouter.showCircleGuide(AppContextHolder.getContext(), jsonObject.optString("title"), jsonObject.optString("content"), "取消", "加入", cleId);
                }
            });

            Properties properties = new Properties();
            properties.put("circleId", cleId);
            GameStat.reportEventWithProperties("640", "23809", properties);
        }
    }

}
