/*
 * Keeps one locally bound game role per user in ConfigStore and exposes binding and lookup through
 * ServiceCenter keys. Binding first asks the login service for the user id, then searches by role
 * name with SearchResultScene. The first result is written through saveBoundRole, SetPubgTmpRole
 * is sent for that role, and the outcome is reported to the caller on the main thread. The lookup
 * reads the same per-user keys back, so the key strings in saveBoundRole and onGetBoundRole must
 * stay identical.
 */
package com.tencent.gamehelper;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SearchResultScene;
import com.tencent.gamehelper.netscene.SetPubgTmpRole;
import com.tencent.wegame.common.servicecenter.AsyncService;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.servicecenter.Service2;
import com.tencent.wegame.common.servicecenter.SyncService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindRoleLocallyService implements Service2 {

    private static final String TAG = "BindRoleLocallyService";

    /**
     * This static accessor lets the anonymous callbacks reach TAG.
     */
    static String getTag() {
        return TAG;
    }

    public static BindRoleLocallyService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder idiom creates the instance on the first getInstance call; JVM class
     * initialization makes that creation thread-safe.
     */
    private abstract static class SingletonHolder {
        private static final BindRoleLocallyService INSTANCE = new BindRoleLocallyService();
    }

    public static void searchRoleById(String userId, long roleId) {
        // Sends a SetPubgTmpRole scene for this user and role. The response is only logged on
        // success and never reported back to the caller.
        SetPubgTmpRole scene = new SetPubgTmpRole(userId, roleId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String message, final JSONObject data, final Object customParam) {
                MainThreadHandler.getSharedInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // data is logged only when both flag and errCode are 0; any other response
                        // is dropped silently.
                        if (flag == 0 && errCode == 0) {
                            TLog.d(getTag(), "SearchGetResultByTypeScene rsp, data = " + data.toString());
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public static void saveBoundRole(String userId, String roleId, String roleName, String roleUrl, String originalRoleId) {
        // A null or empty roleId means unbind: the flag is stored as false and all four detail
        // keys are removed.
        boolean empty = TextUtils.isEmpty(roleId);
        // Every key ends with userId, so each user has separate entries; a null userId becomes the
        // literal suffix "null".
        ConfigStore.getInstance().putBooleanSync("HAS_ROLE_BOUND_LOCALLY_KEY_V2_" + userId, !empty);
        if (!empty) {
            ConfigStore.getInstance().putStringSync("BOUND_ROLE_NAME_KEY_V2_" + userId, roleName);
            ConfigStore.getInstance().putStringSync("BOUND_ROLE_STEAM_ID_KEY_V2_" + userId, originalRoleId);
            // The URL key has no V2 suffix, unlike the others. onGetBoundRole uses the same
            // string, so both places must change together.
            ConfigStore.getInstance().putStringSync("BOUND_ROLE_URL_KEY_" + userId, roleUrl);
            ConfigStore.getInstance().putStringSync("BOUND_ROLE_ID_KEY_V2_" + userId, roleId);
        } else {
            ConfigStore.getInstance().removeSync("BOUND_ROLE_NAME_KEY_V2_" + userId);
            ConfigStore.getInstance().removeSync("BOUND_ROLE_STEAM_ID_KEY_V2_" + userId);
            ConfigStore.getInstance().removeSync("BOUND_ROLE_URL_KEY_" + userId);
            ConfigStore.getInstance().removeSync("BOUND_ROLE_ID_KEY_V2_" + userId);
        }
    }

    @AsyncService(service_key = "service_app_bind_role_locally")
    public void onBindRoleLocally(Map<String, Object> params, final ServiceCallback callback) {
        // A missing name parameter gives null, which is passed to the search scene as is.
        final String roleName = (String) params.get("param_key_role_name");
        ServiceCenter.getInstance().request("service_login_get_session", null, new ServiceCallback() {
            @Override
            public void onResult(ServiceCallback.ServiceState state, Object data) {
                // Only a successful, non-null session continues. On the other branch an error is
                // logged and FAIL is reported to callback.
                if (state == ServiceCallback.ServiceState.SUCCESS && data != null) {
                    final String loginUserId = (String) ((Map<String, Object>) data).get("param_user_id");
                    // The scene is built inside the session callback because the user id for
                    // saving is known only here.
                    SearchResultScene scene = new SearchResultScene(0, "stranger", roleName, 0);
                    scene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(final int flag, final int errCode, final String message, final JSONObject data, final Object customParam) {
                            MainThreadHandler.getSharedInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The request counts as successful only when both flag and
                                    // errCode are 0; any other result falls through to the FAIL
                                    // report below.
                                    if (flag == 0 && errCode == 0) {
                                        TLog.d(getTag(), "SearchGetResultByTypeScene rsp, data = " + data.toString());
                                        JSONObject realData = data.optJSONObject("data");
                                        if (realData == null) {
                                            // A response without a data object is reported as FAIL
                                            // with the server message.
                                            if (callback != null) {
                                                callback.onResult(ServiceCallback.ServiceState.FAIL, message);
                                            }
                                            return;
                                        }
                                        JSONArray array = realData.optJSONArray("list");
                                        if (array != null && array.length() > 0) {
                                            // Only the first entry is used. With three matching
                                            // roles, index 0 is bound and the rest are ignored.
                                            JSONObject roleJson = array.optJSONObject(0);
                                            // optLong gives 0 when roleId is absent, and "0" is
                                            // not empty, so such a role is still stored as bound.
                                            long roleId = roleJson.optLong("roleId");
                                            saveBoundRole(loginUserId, roleId + "", roleJson.optString("roleName"), roleJson.optString("avatar"), roleJson.optString("originalRoleId"));
                                            // SetPubgTmpRole is sent after saving; its outcome
                                            // does not affect the SUCCESS reported next.
                                            searchRoleById(loginUserId, roleId);
                                            if (callback != null) {
                                                callback.onResult(ServiceCallback.ServiceState.SUCCESS, "");
                                            }
                                            return;
                                        }
                                    }

                                    // Reached when flag or errCode is nonzero, or when the list is
                                    // missing or empty.
                                    if (callback != null) {
                                        callback.onResult(ServiceCallback.ServiceState.FAIL, message);
                                    }
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                } else {
                    TLog.e(getTag(), "onBindRoleLocally get sesion fail");
                    if (callback != null) {
                        callback.onResult(ServiceCallback.ServiceState.FAIL, "");
                    }
                }
            }
        });
    }

    @SyncService(service_key = "service_app_get_bound_role")
    public Object onGetBoundRole(Map<String, Object> params) {
        final String userId = (String) params.get("param_user_id");

        // An empty map means nothing is bound; callers tell this apart by the missing keys, not by
        // null.
        if (TextUtils.isEmpty(userId)) {
            return new HashMap<String, String>();
        }

        if (!ConfigStore.getInstance().getBooleanOrDefault("HAS_ROLE_BOUND_LOCALLY_KEY_V2_" + userId, false)) {
            return new HashMap<String, String>();
        }

        return new HashMap<String, String>() {
            {
                // The role id key returns the stored originalRoleId, while the helper id key below
                // returns the search roleId.
                put("param_key_role_id", ConfigStore.getInstance().getString("BOUND_ROLE_STEAM_ID_KEY_V2_" + userId));
                put("param_key_role_name", ConfigStore.getInstance().getString("BOUND_ROLE_NAME_KEY_V2_" + userId));
                put("param_key_role_url", ConfigStore.getInstance().getString("BOUND_ROLE_URL_KEY_" + userId));
                put("PARAM_KEY_ROLE_HELPER_ID", ConfigStore.getInstance().getString("BOUND_ROLE_ID_KEY_V2_" + userId));
            }
        };
    }
}
