/*
 * Fetches one role's info from /game/roleinfo and, when both error codes are zero, parses the data
 * object into a Contact and upserts it in ContactStorage.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoleInfoScene extends BaseNetScene {

    private Map params = new HashMap();

    public RoleInfoScene(long roleId) {
        // The only request field; no user or game id is sent.
        params.put("roleId", roleId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/roleinfo";
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        if(reqError == 0 && serError == 0) {
            JSONObject data = rsp.optJSONObject("data");
            if (data != null) {
                // A missing data object or a null parse result leaves the stored contact
                // unchanged.
                Contact contact = Contact.parseContact(data);
                if(contact != null) {
                    ContactStorage.getInstance().addOrUpdate(contact);
                }
            }
        }
        return 0;
    }
}
