/*
 * Sends the message settings for one conversation. The constructor only stores values, and
 * getRequestParams builds a new map on each call, leaving out any optional flag passed as -1.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetMessageScene extends BaseNetScene {
    private int gameId ;
    private long roleId ;
    private long friendRoleId ;
    private String type ;
    private int shield ;
    private int notify ;
    private int mute ;
    public SetMessageScene(int gameId, long roleId, long friendRoleId, int shield, int notify, int mute, String type) {
        this.gameId = gameId ;
        this.roleId = roleId ;
        this.friendRoleId = friendRoleId ;
        this.type = type ;
        this.shield = shield ;
        this.notify = notify;
        this.mute = mute;
    }

    @Override
    protected Map getRequestParams() {
        Map params = new HashMap();
        params.put("gameId", gameId) ;
        params.put("roleId", roleId) ;
        params.put("type", type) ;
        // shield and notify follow the same rule as mute below: a value of -1 keeps that key out
        // of the request.
        if (shield != -1) {
            params.put("shield", shield) ;
        }
        if(notify != -1) {
            params.put("notify", notify) ;
        }

        // The type decides which key carries the target id. "friend" sends it as friendRoleId,
        // "group" sends it as groupId, and any other type sends no target id at all.
        if ("friend".equals(type)) {
            params.put("friendRoleId", friendRoleId) ;
        } else if ("group".equals(type)) {
            params.put("groupId", friendRoleId) ;
        }

        // -1 表示不传mute
        if (mute != -1) {
            params.put("mute", mute) ;
        }

        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setmessage";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetcode, String msg, JSONObject response) {
        return 0 ;
    }
}
