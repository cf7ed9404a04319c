/*
 * Sends a request that sets a group's online state for the given roles, and on success stores the
 * group the server returns. The constructor fills every request field up front from its arguments
 * and the logged-in account. getRequestParams hands that map out unchanged. onNetEnd parses the
 * response data into a contact and saves it in ContactStorage.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置群在线状态
 */
public class SetGroupOnlineScene extends BaseNetScene {
    private Map params;
    /**
     * Kept so the response can be tagged with the requested group even when the server leaves the
     * group id out.
     */
    private long groupId;

    public SetGroupOnlineScene(String roleIds, long groupId, int online, int type, int gameId, long subGroupId, int channelId) {
        params = new HashMap();
        Account account = AccountManager.getLoginAccountOrEmpty();
        params.put("userId", account.getUserId());
        params.put("token", account.getToken());
        params.put("roleIds", roleIds);
        params.put("online", online);
        params.put("groupId", groupId);
        params.put("type", type);
        params.put("gameId", gameId);
        this.groupId = groupId;
        params.put("subGroupId", subGroupId);
        // The channelId argument is sent under the key force.
        params.put("force", channelId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setgrouponline";
    }

    @Override
    protected int onNetEnd(int flag, int code, String msg, JSONObject jsonObj) {
        if (flag == 0 && code == 0 && jsonObj != null) {
            JSONObject data = jsonObj.optJSONObject("data");
            if (data != null) {
                // Fills in the requested groupId only when the response data lacks one, so
                // parseGroupContact always has a group id; a groupId sent by the server is kept as
                // is.
                if (!data.has("groupId")) {
                    try {
                        data.put("groupId", groupId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Contact contact = Contact.parseGroupContact(data);
                if (contact != null) {
                    ContactStorage.getInstance().addOrUpdate(contact);
                }
            }
        }
        return 0;
    }

}
