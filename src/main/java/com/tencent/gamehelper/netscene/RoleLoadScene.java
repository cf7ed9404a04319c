/*
 * Loads every role a uin has in one game and brings local storage in line with the reply. On
 * success it marks the game as having fetched chat roles, parses each entry, and saves the parsed
 * roles in one batch. It then deletes stored roles of that game whose key is absent from the
 * reply. The result code is returned unchanged.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.role.RoleParser;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleLoadScene extends BaseNetScene {
    private Map requestParams = new HashMap();
    private int gameId;
    private String gameName;

    public RoleLoadScene(int gameId, String gameName, String uin) {
        requestParams.put("gameId", gameId);
        requestParams.put("uin", uin);
        if (GameManager.isNewCommon()) {
            Account account = AccountManager.getLoginAccount();
            // The access token is sent only in new-common mode, and is empty when no account is
            // logged in.
            String accessToken = account != null ? account.getWxAccessToken() : "";
            requestParams.put("accessToken", accessToken);
        }
        this.gameId = gameId;
        this.gameName = gameName;
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/loadroles";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String returnMsg, JSONObject json) {
        if (result == 0 && returnCode == 0) {
            TLog.d("BindRole", "game/loadroles  json=" + json + " gameId=" + gameId + " userId=" + requestParams.get("userId") + " uin=" + requestParams.get("uin"));
            SimpleProtocolFileCache.getInstance().markHasGetChatRole(gameId, true);
            ArrayList<Role> roles = new ArrayList<>();
            Set<String> roleSrc = new HashSet<>();
            boolean parsedAll = true;
            try {
                JSONArray array = json.getJSONArray("data");
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = array.getJSONObject(i);
                    Role role = RoleParser.parseRole(object);
                    if (role != null) {
                        // f_order is the entry's index in the reply, so entries that fail to parse
                        // leave gaps in the order values.
                        role.f_order = i;
                        role.f_gameId = gameId;
                        role.f_gameName = gameName;
                        roles.add(role);
                        // The key joins gameId, uin and roleId with "||". For example, game 5, uin
                        // 123 and role 42 give "5||123||42". The deletion below uses the same
                        // format for stored roles.
                        roleSrc.add(role.f_gameId + "||" + role.f_uin + "||" + role.f_roleId);
                    }
                }
            } catch (JSONException e) {
                // Roles parsed before a JSON error are still saved, and the deletion below is
                // skipped so unparsed roles are kept. An empty data array deletes every stored
                // role of the game.
                parsedAll = false;
                e.printStackTrace();
            }
            RoleStorage.getInstance().addOrUpdateList(roles);

            // roles stored locally but no longer returned by the server are removed
            List<Role> existedRoles = RoleManager.getInstance().getRolesByGameId(gameId);
            if (existedRoles != null) {
                List<Role> needDeleteRoles = new ArrayList<>();
                for (Role r : existedRoles) {
                    if (!roleSrc.contains(r.f_gameId + "||" + r.f_uin + "||" + r.f_roleId)) {
                        needDeleteRoles.add(r);
                    }
                }
                if (parsedAll && needDeleteRoles.size() > 0) {
                    RoleStorage.getInstance().delList(needDeleteRoles);
                }
            }
        } else {
            TLog.d("BindRole", "game/loadroles  result=" + result + " returnCode=" + returnCode + " returnMsg=" + returnMsg);
        }
        // Returns result rather than 0. A non-zero returnCode with result 0 still returns 0.
        return result;
    }


}
