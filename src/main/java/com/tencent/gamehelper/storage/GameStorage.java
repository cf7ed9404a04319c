/*
 * Singleton storage for GameItem rows. It offers lookup by game id and the list of games with
 * f_isSelected set to 1, and gives the game event ids to the Storage base. Its add and addList
 * overrides only delegate to the base.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GameItem;

import java.util.List;

public class GameStorage extends Storage<GameItem> {

    private static volatile GameStorage sInstance;


    public static GameStorage getInstance() {
        if (sInstance == null) {
            synchronized (GameStorage.class) {
                if (sInstance == null) {
                    sInstance = new GameStorage();
                }
            }
        }

        return sInstance;
    }

    public GameItem getItemByGameId(Integer gameId) {
        // Binds the id as text, so 5 gives "5". Returns the first match, or null when the list is
        // empty.
        List<GameItem> itemList = getSelectItemList("f_gameId = ?", new String[]{"" + gameId});
        if (itemList.size() > 0) {
            return itemList.get(0);
        }

        return null;
    }

    /**
     * 查询用户自定义游戏列表。
     */
    public List<GameItem> querySelectGames() {
        // The selection flag is stored as 1; games with any other value are left out.
        List<GameItem> itemList = getSelectItemList("f_isSelected = ?", new String[]{"1"});

        return itemList;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_GAME_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_GAME_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_GAME_DEL;
    }

    @Override
    public long add(GameItem obj) {
        return super.add(obj);
    }

    @Override
    public int addList(List<GameItem> objList) {
        return super.addList(objList);
    }

    @Override
    public GameItem getNewItem() {
        return new GameItem();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        GameItem item = new GameItem();
        return item.getDBInfo();
    }
}
