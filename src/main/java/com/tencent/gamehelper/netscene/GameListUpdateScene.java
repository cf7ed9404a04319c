/*
 * Adds or removes games on the user's game list and mirrors the change locally. The scene type
 * picks the command: 2 deletes, 3 adds gathered games, any other value adds. After a successful
 * add with type 0 it marks the games selected, refreshes GameManager and starts role loading per
 * game; after a delete with type 2 it clears the selection. Type 3 and other values do no local
 * work on the response.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.CollectionUtil;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 独立更新我的游戏列表
 */
public class GameListUpdateScene extends BaseNetScene {
    /**
     * The ids from the constructor, replayed in onNetEnd to find the matching stored games.
     */
    private ArrayList gameIds;
    private Map requestParams = new HashMap();
    /**
     * Defaults to 0, so the one-argument constructor always means a plain add.
     */
    private int sceneType = 0;
    public GameListUpdateScene(final ArrayList<Integer> gameIdsArray) {
        // A null or empty list leaves the parameters empty and gameIds unset.
        if (gameIdsArray == null || gameIdsArray.size() == 0) return;
        // Ids are sent as one string joined with the "|" separator.
        requestParams.put("gameIds", CollectionUtil.join(gameIdsArray, "|"));

        gameIds = gameIdsArray;
    }

    public GameListUpdateScene(final ArrayList<Integer> gameIdsArray, int scene) {
        if (gameIdsArray == null || gameIdsArray.size() == 0) return;
        // Only the gather-games command carries cGameId: 1001 in CFIP mode, otherwise the current
        // game id.
        if (scene == 3) {
            if (GameManager.isCFIP()){
                requestParams.put("cGameId", 1001);
            }else {
                requestParams.put("cGameId", GameRegistry.getCurrentGameId());
            }
        }
        requestParams.put("gameIds", CollectionUtil.join(gameIdsArray, "|"));
        sceneType = scene;
        gameIds = gameIdsArray;
        // setCmd runs after sceneType is set, because getSceneCmd reads it; called earlier it
        // would pick the default add command.
        setCmd(getSceneCmd());
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        // 2 maps to delgames and 3 to addgathergames; 0 and every other value fall through to
        // addgames.
        switch (sceneType) {
            case 2:
                return "/user/delgames";
            case 3:
                return "/user/addgathergames";
            default:
                return "/user/addgames";
        }
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        if (errCode == 0&&errSubCode == 0) {
            // Only type 0 updates storage after an add, so a type such as 1 uses the add command
            // but changes nothing locally.
            if (sceneType == 0) {
                List<GameItem> gameItems = new ArrayList<GameItem>();
                for (Integer gameId : (ArrayList<Integer>)gameIds) {
                    GameItem item = GameStorage.getInstance().getItemByGameId(gameId);
                    if (item != null) {
                        item.f_isSelected = true;
                        gameItems.add(item);
                    }
                }

                // The selection flags are saved in one batch before GameManager.updateGames runs.
                GameStorage.getInstance().updateList(gameItems);

                GameManager.getInstance().updateGames();

                for (Integer gameId : (ArrayList<Integer>)gameIds) {
                    // Each game is read again after the update; chat-enabled games refresh roles
                    // through ComplexRoleManager, role-only games queue a GetRolesScene, and games
                    // with neither flag get nothing.
                    GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);

                    if (gameItem != null && gameItem.f_chat) {
                        ComplexRoleManager.getInstance().updateRoles(gameItem.f_gameId, true, true, null);
                    } else if (gameItem != null && gameItem.f_role) {
                        GetRolesScene getRolesScene = new GetRolesScene(gameItem.f_gameId,gameItem.f_gameName);
                        EventDispatcher.getInstance().sendWithPriority(getRolesScene);
                    }
                }
                
            } else if (sceneType == 2) {
                // Deletion clears f_isSelected on stored games; ids not found locally are skipped.
                List<GameItem> items = new ArrayList<GameItem>();
                for (Integer gameId : (ArrayList<Integer>)gameIds) {
                    GameItem item = GameStorage.getInstance().getItemByGameId(gameId);
                    if (item != null) {
                        item.f_isSelected = false;
                        items.add(item);
                    }

                }
                GameStorage.getInstance().updateList(items);
                GameManager.getInstance().updateGames();
            }
        }
        return 0;
    }
}
