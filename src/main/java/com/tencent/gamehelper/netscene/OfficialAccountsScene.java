/*
 * Fetches the official accounts for a user and mirrors those of the requested game into local
 * storage. Reply items are filtered by gameId and keep any locally stored f_settings. They are
 * written in one batch, and then local rows of that game missing from the reply are deleted. The
 * game's rows are then read back, and a chat session is created once for each followed account
 * when the current user's own contact is known. An MMKV flag per user and account stops that
 * session from being created a second time.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.gamehelper.storage.SessionStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialAccountsScene extends BaseNetScene{

    private Map requestParams;//接口的额外请求参数 ，key ：字段名 ，value：字段值
    /**
     * Kept as a field because the reply is filtered, and local rows are pruned, against this game
     * id.
     */
    private int gameId = 0;
    public OfficialAccountsScene(String userId, int gameId) {
        this.gameId = gameId;
        requestParams = new HashMap();
        requestParams.put("userId", userId);
        requestParams.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/offaccs";
    }

    @Override
    protected int onNetEnd(int code, int scode, String message, JSONObject data) {
        // Nonzero codes do nothing, with no toast or storage change.
        if(code == 0 && scode == 0) {
            JSONArray datas = data.optJSONArray("data");
            if (datas != null) {
                List<OfficialAccountsItem> dataList = new ArrayList<OfficialAccountsItem>();
                int length = datas.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = datas.optJSONObject(i);
                    if (jsonObject != null) {
                        // A missing gameId reads as -1, so such an item is skipped unless -1 was
                        // the requested game.
                        int tempGameId = jsonObject.optInt("gameId", -1);
                        if (tempGameId == gameId) {
                            OfficialAccountsItem officialAccountsItem = OfficialAccountsItem.initFromJson(jsonObject, gameId);
                            if (officialAccountsItem != null) {
                                // The existing row for this account supplies f_settings, so the
                                // stored value replaces whatever initFromJson produced for that
                                // field.
                                List<OfficialAccountsItem> tempItems = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?", new String[]{"" + officialAccountsItem.f_accountId});
                                if (tempItems != null && tempItems.size() > 0) {
                                    OfficialAccountsItem item = tempItems.get(0);
                                    officialAccountsItem.f_settings = item.f_settings;
                                }
                                dataList.add(officialAccountsItem);
                            }
                        }
                    }
                }

                // An empty list skips the write, but the pruning below still runs.
                if (dataList.size() > 0) {
                    OfficialAccountsStorage.getInstance().addOrUpdateList(dataList);
                }
                //服务器删除的清理一下本地数据
                Set<Integer> allTempIds = new HashSet<>();
                for (OfficialAccountsItem item : dataList) {
                    allTempIds.add(item.f_accountId);
                }
                // Pruning covers only this game's rows: stored ids {11, 12, 13} and reply ids {11,
                // 13} delete 12, and a reply with no items for this game deletes all of them.
                List<OfficialAccountsItem> allItems = OfficialAccountsStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{"" + gameId});
                List<OfficialAccountsItem> delItems = new ArrayList<>();
                for (OfficialAccountsItem item : allItems) {
                    if (allTempIds.contains(item.f_accountId) == false) {
                        delItems.add(item);
                    }
                }
                OfficialAccountsStorage.getInstance().delList(delItems);
                //增加官方账号会话
                List<OfficialAccountsItem> tempItems = OfficialAccountsStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{"" + gameId});
                AppContact contact = AppContactManager.getInstance().getMySelfContact();
                //localdb是否添加过官方账号的会话
                final String KEY_OFFICIAL_SESSION_ALREADY_ADD = "KEY_OFFICIAL_SESSION_ALREADY_ADD";
                // Without the user's own contact no sessions are created, because the session key
                // and owner come from contact.f_userId.
                if (tempItems != null && tempItems.size() > 0 && contact != null) {
                    for (OfficialAccountsItem item : tempItems) {
                        if (item == null) {
                            continue;
                        }
                        // When GameManager.isNewCommon is true, only accounts with f_gameId 1002
                        // get a session.
                        if(GameManager.isNewCommon() && item.f_gameId != 1002){
                            continue;
                        }
                        //f_follow 为 1 或 2 时才添加官方账号会话
                        if (item.f_follow == 1 || item.f_follow == 2) {
                            // Looks up an existing session of type 3 for this account, owned by
                            // the current user.
                            Session session = SessionMgr.getInstance().getSession(3, item.f_accountId, contact.f_userId);
                            //session 不存在，且本地不存在该标示
                            String key = KEY_OFFICIAL_SESSION_ALREADY_ADD + "__" + contact.f_userId + "_" + item.f_accountId;
                            // Both conditions must hold; once the flag is set, a session removed
                            // later is not recreated for the same user and account.
                            if (session == null && !MmkvPrefs.getDefault().getBooleanOrDefault(key, false)) {
                                Session newSession = new Session();
                                newSession.f_belongRoleId = contact.f_userId;
                                newSession.f_roleId = item.f_accountId;
                                newSession.f_groupId = 0L;
                                // An empty welcome falls back to the text 欢迎进入 plus the account
                                // name, and the same text fills f_showContent.
                                newSession.f_msgContent = TextUtils.isEmpty(item.f_welcome) ? "欢迎进入" + item.f_name : item.f_welcome;
                                newSession.f_showContent = TextUtils.isEmpty(item.f_welcome) ? "欢迎进入" + item.f_name : item.f_welcome;
                                newSession.f_msgStatus = 0;
                                newSession.f_sessionType = 3;
                                newSession.f_newMsg = 1;
                                newSession.f_roleName = item.f_name;
                                // The timestamp is stored in seconds, not milliseconds.
                                newSession.f_lastMsgUpdateTime = System.currentTimeMillis() / 1000;
                                // The flag is written synchronously before the session is stored.
                                MmkvPrefs.getDefault().putBooleanSync(key, true);
                                SessionStorage.getInstance().addOrUpdate(newSession);
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }
}
