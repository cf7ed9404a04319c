/*
 * Singleton storage for SlideMenuItem rows that supplies the static table metadata and slide-menu
 * change event ids to the generic Storage base and adds a lookup by user and game.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SlideMenuItem;

import java.util.List;

/**
 * Title : SlideMenuItemStorage
 * Package : com.tencent.gamehelper.storage
 * Des : SlideMenuItem表的增删改查
 */
public class SlideMenuItemStorage extends Storage<SlideMenuItem> {

    private volatile static SlideMenuItemStorage sInstance;

    /**
     * Double-checked locking on the volatile field gives one shared instance.
     */
    public static SlideMenuItemStorage getInstance() {
        if (sInstance == null) {
            synchronized (SlideMenuItemStorage.class) {
                if (sInstance == null) {
                    sInstance = new SlideMenuItemStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public SlideMenuItem getNewItem() {
        return new SlideMenuItem();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return SlideMenuItem.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_SLIDE_MENU_ITEM_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_SLIDE_MENU_ITEM_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_SLIDE_MENU_ITEM_DEL;
    }

    public List<SlideMenuItem> getSlideMenuListByUserId(String userId, long gameid){
        // Calls through getInstance rather than this, which is the same object when the caller
        // obtained it from getInstance; both ids are bound as strings, and a null userId binds as
        // "null".
        return getInstance().getSelectItemList("f_userId = ? AND f_gameId = ?", new String[]{userId + "",gameid + ""});
    }
}
