/*
 * Asks the server to rename a self-created group, and on success applies the new name to the
 * locally cached group contact and its chat session. The constructor keeps the ids and name in
 * fields because onNetEnd needs them after the request returns.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SessionStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateSelfGroupScene extends BaseNetScene {
    private long groupId;
    private Map params = new HashMap();
    private String groupName;
    private long roleId;

    public UpdateSelfGroupScene(long roleId, long groupId, String groupName) {
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        params.put("userId", AccountManager.getUserId());
        this.groupId = groupId;
        this.roleId = roleId;
        this.groupName = groupName;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/updateselfgroup";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonContent) {
        // Local rows change only after the server accepts the rename; the reply body is not read.
        // Each cached row is updated only if it exists, so a group with no open session still gets
        // its contact renamed.
        if (errType == 0 && errCode == 0) {
            Contact group = ContactManager.getInstance().getContact(groupId);
            Session session = SessionMgr.getInstance().getSession(0, groupId,
                    roleId);
            if (group != null) {
                group.f_roleName = groupName;
                ContactStorage.getInstance().update(group);
            }
            if (session != null) {
                session.f_roleName = groupName;
                SessionStorage.getInstance().update(session);
            }
        }

        return 0;
    }

}
