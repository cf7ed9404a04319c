/*
 * Network request that sets one privilege's display status for a role, sent to its command path as
 * the name, type and roleId parameters.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 切换专享特权状态
 * */
public class SetPrivilegeStatusScene extends BaseNetScene {

    /**
     * Holds the privilege name, sent as the "name" parameter.
     */
    private String roleName;
    /**
     * Target status; PrivilegePanel passes 1 minus the item's current hide value.
     */
    private int type;
    private long roleId;

    public SetPrivilegeStatusScene(String name, int type, long roleId) {
        this.roleName = name;
        this.type = type;
        this.roleId = roleId;
    }

    @Override
    protected Map getRequestParams() {
        Map params = new HashMap();
        params.put("name", roleName);
        params.put("type", type);
        params.put("roleId", roleId);
        return params;
    }

    /**
     * The response is ignored here; PrivilegePanel reacts through the callback it sets on the
     * scene.
     */
    @Override
    protected int onNetEnd(int nRetCode, int retFlag, String retMsg, JSONObject data) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setprivilegestatus";
    }
}
