/*
 * A friend from a game, wrapping a Contact whose online flag drives isOnline. It is stored through
 * getEntityManager like the other contact types.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Table;
import com.tencent.bible.db.EntityManager;
import com.tencent.gamehelper.components.db.EntityManagerFactory;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Contact;

@Table(version = 1)
public class GameFriend extends ContactItem {

    /**
     * 某个游戏里的好友
     */
    @Column(name = "gameContact")
    public Contact gameContact;

    public GameFriend(long userId) {
        super(userId);
    }

    public GameFriend() {
        super(0);
    }

    public static EntityManager getEntityManager() {
        return EntityManagerFactory.getInstance(AppContextHolder.getContext()).getDao(GameFriend.class, null);
    }

    @Override
    public boolean isOnline() {
        // A friend with no game contact is reported offline rather than causing a null
        // dereference.
        if(gameContact == null){
            return false;
        }
        return gameContact.isOnline();
    }
}
