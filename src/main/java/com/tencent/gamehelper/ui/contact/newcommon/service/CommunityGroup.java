/*
 * A community group that is itself a contact item and can also hold other contact items.
 * parseGroupContacItem fills its groupContact from a JSON object, and getEntityManager gives the
 * DAO used to store it. isOnline always returns false, so a group never adds to a category's
 * online count.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Table;
import com.tencent.bible.db.EntityManager;
import com.tencent.gamehelper.components.db.EntityManagerFactory;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Contact;

import java.util.List;

import org.json.JSONObject;

/**
 * 社区分组
 */
@Table(version = 2)
public class CommunityGroup extends ContactItem {

    /**
     * Has no Column annotation, unlike groupContact.
     */
    public List<ContactItem> contactItems;

    @Column
    public Contact groupContact;

    public String localLogicId;

    @Override
    public boolean isOnline() {
        return false;
    }


    public List<ContactItem> getContactItems() {
        return contactItems;
    }

    public CommunityGroup(long userId) {
        super(userId);
    }

    public CommunityGroup() {
        super(0);
    }


    public static EntityManager getEntityManager() {
        return EntityManagerFactory.getInstance(AppContextHolder.getContext()).getDao(CommunityGroup.class, null);
    }

    /**
     * Returns null for null input or when Contact.parseGroupContact throws. Only groupContact is
     * filled in, and userId stays 0 from the no-argument constructor.
     */
    public static CommunityGroup parseGroupContacItem(JSONObject object) {
        if(object == null){
            return null;
        }
        try {
            CommunityGroup group = new CommunityGroup();
            group.groupContact = Contact.parseGroupContact(object);
            return group;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "CommunityGroup{" +
                "contactItems=" + contactItems +
                ", groupContact=" + groupContact +
                ", localLogicId='" + localLogicId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", gameId=" + gameId +
                ", roleId=" + roleId +
                '}';
    }
}
