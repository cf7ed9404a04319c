/*
 * Fetches the account's roles for one game and makes local role storage match the server. The
 * constructor sets a per-user, per-game config flag to 1 when it is still 0. On success, onNetEnd
 * records flags in SimpleProtocolFileCache and upserts the parsed roles in server order. It then
 * deletes local roles missing from the reply and removes duplicate local rows. It returns errCode
 * so the caller sees the server's result.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.ConfigStore;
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

public class GetRolesScene extends BaseNetScene {
    private Map params = new HashMap();
    private int gameId;
    private String gameName;

    public GetRolesScene(int gameId, String gameName) {
        this.params.put("userId", AccountManager.getUserId());
        this.params.put("token", AccountManager.getToken());
        this.params.put("gameId", Integer.valueOf(gameId));
        this.gameId = gameId;
        this.gameName = gameName;

        // The key joins the user id and gameId, for example "KEY_HAS_CHATROLE_123_5". Only a
        // stored 0 is overwritten, so any other value is kept.
        String key ="KEY_HAS_CHATROLE_"+AccountManager.getUserId()+"_"+gameId;
        int value = ConfigStore.getInstance().getInt(key);

        if(value == 0){
            ConfigStore.getInstance().putIntSync(key,
                    1);
        }
    }

    protected Map getRequestParams() {
        return params;
    }

    public String getSceneCmd() {
        return "/game/roles";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        if(errCode == 0 && subCode == 0){

            // 本地记录该账号下是否有角色
            SimpleProtocolFileCache.getInstance().setHasChatRole((Integer) params.get("gameId"), 2);

            SimpleProtocolFileCache.getInstance().markHasGetChatRole(gameId, true);
            List<Role> roles = new ArrayList<>();
            Set<String> roleSet = new HashSet<>();

            // A JSONException stops parsing at the failing entry. Roles parsed before it are still
            // stored, and the deletion pass below is skipped so unparsed roles are kept.
            boolean parsedAll = true;
            try {
                JSONArray array = data.getJSONArray("data");
                int length = array.length();
                for (int i = 0; i < length; ++i) {
                    JSONObject object = array.getJSONObject(i);
                    Role role = RoleParser.parseRole(object);
                    if (role == null) {
                        continue;
                    }
                    role.f_order = i;
                    role.f_gameId = gameId;
                    role.f_gameName = gameName;
                    roles.add(role);
                    // The identity key joins gameId, uin and roleId with "||", for example
                    // "5||100||9". Order and name are not part of it.
                    roleSet.add(role.f_gameId+"||"+role.f_uin+"||"+role.f_roleId);
                }
            } catch (JSONException e) {
                parsedAll = false;
                e.printStackTrace();
            }

            RoleStorage.getInstance().addOrUpdateList(roles);

            // 删除本地有但服务器没有的角色
            List<Role> localRoleList = RoleManager.getInstance().getRolesByGameId(gameId);

            // A null local list skips both cleanup passes.
            if(localRoleList != null){
                List<Role> delList = new ArrayList<>();
                for (Role role : localRoleList) {
                    if(!roleSet.contains(role.f_gameId+"||"+role.f_uin+"||"+role.f_roleId)){
                        delList.add(role);
                    }
                }
                if(parsedAll && delList.size() > 0){
                    RoleStorage.getInstance().delList(delList);
                }

                // This second pass walks the same local list and keeps the first row for each key.
                // Later rows are deleted: with two rows keyed "5||100||9", the second goes into
                // rList.
                Set<String> roleSet1 = new HashSet<>();
                List<Role> rList = new ArrayList<>();

                for (Role role : localRoleList) {
                    if(roleSet1.contains(role.f_gameId+"||"+role.f_uin+"||"+role.f_roleId)){
                        rList.add(role);
                    }else {
                        roleSet1.add(role.f_gameId+"||"+role.f_uin+"||"+role.f_roleId);
                    }
                }
                if(rList.size() > 0){
                    RoleStorage.getInstance().delList(rList);
                }
            }
        }
        // Returns errCode rather than a fixed 0.
        return errCode;
    }
}
