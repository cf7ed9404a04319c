/*
 * Sends a build-self-group request to /game/buildselfgroup with the user, game, role, the role ids
 * to add and a group id. On success it notifies the chat UI factory, but only if the game is
 * stored locally with f_chat set.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuildSelfGroupScene extends BaseNetScene {
    private Map params = new HashMap();

    /**
     * Kept so that onNetEnd can look up the game in GameStorage.
     */
    private int gameId = 0;
    
    public BuildSelfGroupScene(long userId, int gameId, long roleId, String addRoleId, long delRoleId) {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        // addRoleId goes out as roleIds and delRoleId as groupId, so the key names differ from the
        // parameter names.
        params.put("roleIds", addRoleId);
        params.put("groupId", delRoleId);
        this.gameId = gameId;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/buildselfgroup";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        // The lookup runs before the result check, so it happens on failure too.
        GameItem item = GameStorage.getInstance().getItemByGameId(gameId);
        if (resultCode == 0 && reasonCode == 0) {
            if(item != null && item.f_chat){
                ChatProviders.ChatUiFactory uiFactory = ChatProviders.getUiFactory();
                // If no UI factory is registered, nothing is notified.
                if(uiFactory != null){
                    uiFactory.onResult(item.f_gameId, false, false, null);
                }
            }
        }
        return 0;
    }
}
