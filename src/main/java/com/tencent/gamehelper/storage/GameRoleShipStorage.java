/*
 * Stores links between games and roles and offers four lookups on them. It can return all links of
 * a game, the links of a game with f_type 0, all links of a role, and the single link for one game
 * and role. The game-role friendship event ids are handed to the Storage base for writes.
 */
package com.tencent.gamehelper.storage;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GameRoleShip;

import java.util.List;

/**
 * 游戏角色关联库
 */
public class GameRoleShipStorage extends Storage<GameRoleShip> {

    private static volatile GameRoleShipStorage sInstance;

    public static GameRoleShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (GameRoleShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new GameRoleShipStorage();
                }
            }
        }

        return sInstance;
    }

    @Override
    public GameRoleShip getNewItem() {
        return new GameRoleShip();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return GameRoleShip.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_GAMEROLEFRIENDSHIP_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_GAMEROLEFRIENDSHIP_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_GAMEROLEFRIENDSHIP_DEL;
    }

    public List<GameRoleShip> getSelfGroupShipByGameId(int gameId) {
        // Restricts to f_type 0 with the game id bound as text, so gameId 10 gives "10". The list
        // from the base class is returned as is.
        List<GameRoleShip> list = getSelectItemList("(f_belongToGameId = ? AND f_type = 0)", new String[]{gameId + ""});
        return list;
    }

    public List<GameRoleShip> getShipByGameId(int gameId) {
        List<GameRoleShip> list = getSelectItemList("(f_belongToGameId = ?)", new String[]{gameId + ""});
        return list;
    }

    /**
     * Matches on role id alone, so one role may return links across several games.
     */
    public List<GameRoleShip> getShipByRoleId(long roleId) {
        List<GameRoleShip> list = getSelectItemList("(f_roleId = ?)", new String[]{roleId + ""});
        return list;
    }

    @Nullable
    public GameRoleShip getShip(int gameId, long roleId) {
        // Returns null when no row matches both ids, otherwise the first row. For example, gameId
        // 10 and roleId 99 bind "10" and "99".
        List<GameRoleShip> list = getSelectItemList("(f_belongToGameId = ? AND f_roleId = ? )"
                , new String[]{gameId + "", roleId + ""});
        if (list == null || list.size() <= 0) {
            return null;
        }

        return list.get(0);
    }


}
