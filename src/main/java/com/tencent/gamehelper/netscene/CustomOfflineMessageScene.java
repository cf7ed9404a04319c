/*
 * Fetches one custom offline message for a game and passes it on to the official-message handling.
 * The constructor adds the user id and, when present, the game's main role. onNetEnd wraps the
 * reply's data object in a notify JSON and feeds it to a new OfficialMessageScene.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomOfflineMessageScene extends BaseNetScene {
    private Map requestParams = new HashMap();
    private int gameId;
    private int notify;

    public CustomOfflineMessageScene(long messageId, int gameId, int notify) {
        this.requestParams.put("messageId", Long.valueOf(messageId));
        this.requestParams.put("userId", AccountManager.getUserId());
        // mainRoleId, serverId and areaId are sent only when the game has a main role; otherwise
        // the request carries just messageId and userId.
        Role mainRoleByGameId = RoleManager.getInstance().getMainRoleByGameId(gameId);
        if (mainRoleByGameId != null) {
            this.requestParams.put("mainRoleId", mainRoleByGameId.f_roleId);
            this.requestParams.put("serverId", mainRoleByGameId.f_serverId);
            this.requestParams.put("areaId", mainRoleByGameId.f_areaId);
        }
        this.gameId = gameId;
        this.notify = notify;
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getcustomoffmessage";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        // Any failure code or a null response ends here without handling anything.
        if (returnCode != 0 || resultCode != 0 || response == null) {
            return 0;
        }
        try {
            // Builds {gameId, notify, param:[data]} and passes it to OfficialMessageScene.onNetEnd
            // with success codes. A missing data object gives an empty param array. Any exception
            // while doing so is dropped, and the method still returns 0.
            JSONObject notifyJson = new JSONObject();
            JSONArray params = new JSONArray();
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                params.put(data);
            }
            notifyJson.put("gameId", this.gameId);
            notifyJson.put("notify", this.notify);
            notifyJson.put("param", params);
            new OfficialMessageScene().onNetEnd(0, 0, "", notifyJson);
        } catch (Exception e) {
        }
        return 0;
    }
}
