/*
 * Loads a user's profile from /user/getuserinfo and, on a fully successful reply, stores it
 * locally. It goes into the contact table by user id, or by role id when no user id is known. A
 * reply for the logged-in user also refreshes the saved account avatar, and a config flag can
 * schedule a client log upload. fetchSelfInfo and updateUserInfo build and send requests for the
 * current user or for a given id.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.LogUploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetUserInfo extends BaseNetScene {
    private Map requestParams = new HashMap();

    public GetUserInfo(long friendUserId, int gameId) {
        this(friendUserId, 0, gameId);
    }

    public GetUserInfo(long friendUserId) {
        this(friendUserId, 0);
    }

    public GetUserInfo(long friendUserId, long roleId, int gameId) {
        this(friendUserId, roleId, gameId, null);
    }

    /**
     * A gameId of 0 and an empty or null from are left out of the map, so the server sees those
     * keys only when they are set.
     */
    public GetUserInfo(long friendUserId, long roleId, int gameId, String from) {
        this.requestParams.put("friendUserId", Long.valueOf(friendUserId));
        this.requestParams.put("roleId", Long.valueOf(roleId));
        if (gameId != 0) {
            this.requestParams.put("gameId", Integer.valueOf(gameId));
        }
        if (!TextUtils.isEmpty(from)) {
            this.requestParams.put("from", from);
        }
    }

    /**
     * Queries the current user by id with no role or game, and sends the request through
     * SceneCenter's priority path.
     */
    public static void fetchSelfInfo(SceneResultListener sceneResultListener) {
        BaseNetScene getUserInfo = new GetUserInfo(AccountManager.getUserIdAsLong());
        getUserInfo.setCallback(sceneResultListener);
        SceneCenter.getInstance().sendWithPriority(getUserInfo);
    }

    /**
     * Expects TO_USER_ID to be a Long; a missing key or another type fails before any request is
     * made. The listener clears the AppContactStorage table cache whatever codes it receives.
     */
    public static final void updateUserInfo(Map map) {
        long userId = ((Long) map.get("TO_USER_ID")).longValue();
        GetUserInfo getUserInfo = new GetUserInfo(userId);
        getUserInfo.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content, Object userData) {
                FriendContactCacheManager.getInstance().clearTableCache(AppContactStorage.class);
            }
        });
        getUserInfo.doScene();
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getuserinfo";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        long userId;
        long roleId;
        // Only a reply with both codes equal to 0 is handled; anything else skips the storage
        // writes and the log upload.
        if (resultCode == 0 && returnCode == 0) {
            // The ids are read back from the request map, and a missing entry counts as 0.
            Object friendUserIdValue = this.requestParams.get("friendUserId");
            if (friendUserIdValue != null) {
                userId = NumberUtils.parseLong(friendUserIdValue.toString());
            } else {
                userId = 0;
            }
            Object roleIdValue = this.requestParams.get("roleId");
            if (roleIdValue != null) {
                roleId = NumberUtils.parseLong(roleIdValue.toString());
            } else {
                roleId = 0;
            }
            if (json != null) {
                JSONObject data = json.optJSONObject("data");
                // The server's userId, when present, overrides the requested id, so the contact is
                // stored under the id that the reply names.
                if (data.has("userId")) {
                    userId = JsonUtils.getLong(data, "userId");
                }
                AppContact contact = AppContact.initFromJson(userId, data);
                if (contact != null) {
                    // A positive user id wins over the role id. For example, friendUserId 0 and
                    // roleId 42 with no userId in data stores the contact by role through
                    // writeByRoleId, while two zero ids store nothing.
                    if (userId > 0) {
                        contact.f_userId = userId;
                        AppContactStorage.getInstance().addOrUpdate(contact);
                    } else if (roleId > 0) {
                        AppContact.writeByRoleId(contact, roleId);
                    }
                }
                if (userId == AccountManager.getUserIdAsLong()) {
                    Account loginAccount = AccountManager.getLoginAccount();
                    if (loginAccount != null) {
                        loginAccount.setAvatar(data.optString("avatar"));
                        AccountManager.addOrUpdateAccount(loginAccount);
                    }
                }
                if (data.has("strangerMsgCount")) {
                    // The key is the constant prefix followed by the user id. 60 is the fallback
                    // when the field is present but does not convert to an int.
                    ConfigStore.getInstance().putIntSync("KEY_STRANGER_NOTIFY_MGS_COUNT" + userId, data.optInt("strangerMsgCount", 60));
                }
                TLog.i("AppContactInfoScene", (EnvironmentManager.isSwitchable() ? "userId:" + AccountManager.getUserId() + ", " : "") + "logSwitch:" + data.optInt("logSwitch"));
            }
            // Upload the client log shortly after, when the config flag asks for it
            if (ConfigStore.getInstance().getBoolean("NEED_UPLOAD_LOG")) {
                // The upload waits 2000 ms on the thread pool. The zip goes into
                // DirManager.rootDir and is named from the user id, the uin and the current time
                // in milliseconds.
                ThreadPool.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String zipPath = DirManager.rootDir + File.separator + AccountManager.getUserId() + "_" + AccountManager.getUin() + "_" + System.currentTimeMillis() + ".zip";
                        String uploadUrl = GlobalConfig.getEnvironmentName() + "/report/uploadclientlog";
                        LogUploader.upload(AppContextHolder.getContext(), DirManager.getLogDir(), DirManager.rootDir, zipPath, uploadUrl, true);
                    }
                }, 2000);
            }
        }
        return 0;
    }
}
