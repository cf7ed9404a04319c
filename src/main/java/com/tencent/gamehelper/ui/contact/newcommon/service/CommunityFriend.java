/*
 * A community friend entry that is stored through the app-wide entity manager and takes its online
 * state from the wrapped AppContact.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Table;
import com.tencent.bible.db.EntityManager;
import com.tencent.gamehelper.components.db.EntityManagerFactory;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.AppContact;

@Table(version = 2)
public class CommunityFriend extends ContactItem {

    @Column(name = "appContact")
    public AppContact appContact;

    public CommunityFriend() {
        super(0);
    }
    public CommunityFriend(long userId) {
        super(userId);
    }

    /**
     * Fetches the DAO for this class from the EntityManagerFactory bound to the app context,
     * passing null as the second getDao argument.
     */
    public static EntityManager getEntityManager() {
        return EntityManagerFactory.getInstance(AppContextHolder.getContext()).getDao(CommunityFriend.class, null);
    }


    @Override
    public boolean isOnline() {
        // A friend with no attached AppContact is treated as offline rather than causing a null
        // dereference.
        if(appContact == null){
            return false;
        }
        return appContact.isOnline();
    }
}
