/*
 * Requests role details for one or more role ids, limited to the listed keys, and stores every
 * contact in the reply. Both constructors go through fillParams, which joins the ids and keys into
 * pipe-separated strings. onNetEnd reads data.list, parses each entry with Contact.parseContact
 * and upserts it into ContactStorage.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleInfosScene extends BaseNetScene {
    private Map params = new HashMap();

    public RoleInfosScene(long roleId, String[] keys) {
        // Wraps the single id in a one-element list so both constructors share fillParams.
        List roleIds = new ArrayList<>();
        roleIds.add(roleId);
        fillParams(roleIds, keys);
    }

    public RoleInfosScene(List<Long> roleIds, String[] keys) {
        fillParams(roleIds, keys);
    }

    private void fillParams(List roleIds, String[] keys) {
        params.put("userId", AccountManager.getUserId());
        params.put("token", AccountManager.getToken());
        // Builds, for example, "1|2|3" from [1, 2, 3]. A null or empty list leaves the roleIds key
        // out entirely. A null element is appended as the text "null", because
        // StringBuilder.append(Object) writes that for null.
        if (roleIds != null && roleIds.size() > 0) {
            StringBuilder idsBuilder = new StringBuilder();
            for (int i = 0; i < roleIds.size(); i++) {
                idsBuilder.append(roleIds.get(i));
                if (i < roleIds.size() - 1) {
                    idsBuilder.append("|");
                }
            }
            params.put("roleIds", idsBuilder.toString());
        }

        // Keys are joined the same way, so {"name", "level"} becomes "name|level". A null or empty
        // array leaves the keys key out.
        if (keys != null && keys.length > 0) {
            StringBuilder fieldsBuilder = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                fieldsBuilder.append(keys[i]);
                if (i < keys.length - 1) {
                    fieldsBuilder.append("|");
                }
            }
            params.put("keys", fieldsBuilder.toString());
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/roleinfos";
    }

    @Override
    protected int onNetEnd(final int errType, final int errCode, final String msg, final JSONObject response) {
        // Every failure or missing-data path returns 0, so callers get the same value whether or
        // not anything was stored.
        if(errType != 0 || errCode != 0) {
            return 0;
        }

        if (response == null) {
            return 0;
        }

        final JSONObject data = response.optJSONObject("data");
        if(data == null) {
            return 0;
        }

        JSONArray array = data.optJSONArray("list");
        if (array == null || array.length() <= 0) {
            return 0;
        }

        // Contacts are saved one at a time as they parse. An entry that throws is skipped, and
        // entries stored before it stay stored.
        for (int i = 0; i < array.length(); i++) {
            try {
                Contact contact = Contact.parseContact(array.getJSONObject(i));
                if (contact != null) {
                    ContactStorage.getInstance().addOrUpdate(contact);
                }
            } catch (Exception e) {
                continue;
            }
        }
        return 0;
    }
}
