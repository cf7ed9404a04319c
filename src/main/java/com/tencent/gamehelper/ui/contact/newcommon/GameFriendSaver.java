/*
 * Stores one category of game friends locally. Each Contact is wrapped in a GameFriend tagged with
 * game, role and category, and all stored rows for that same game, role and category are replaced
 * together. Both methods do nothing for an empty contact list or when GameManager is not in new
 * common mode. The second method takes the game and role ids from a Role and also returns early
 * when the role is null.
 */
package com.tencent.gamehelper.ui.contact.newcommon;

import com.tencent.bible.db.EntityManager;
import com.tencent.bible.db.sqlite.WhereCondition;
import com.tencent.bible.utils.CollectionUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameFriend;

import java.util.ArrayList;
import java.util.List;

public class GameFriendSaver {
    /**
     * An empty list returns before the delete, so the rows already stored for that category are
     * kept rather than cleared.
     */
    public static void saveFriends(List<Contact> contacts, int gameId, long roleId, String categoryId) {
        if (!CollectionUtils.isEmpty(contacts)) {
            if (GameManager.getInstance().isNewCommon()) {
                List<GameFriend> list = new ArrayList<GameFriend>(contacts.size());
                for (int idx = 0; idx < contacts.size(); idx++) {
                    Contact contact = contacts.get(idx);
                    // The friend is keyed by the contact's user id and carries the whole Contact
                    // in gameContact.
                    GameFriend friend = new GameFriend(contact.f_userId);
                    friend.categoryId = categoryId;
                    friend.gameId = gameId;
                    friend.roleId = roleId;
                    friend.categoryId = categoryId;
                    friend.gameContact = contact;
                    list.add(friend);
                }
                // The selector matches exactly the rows this call writes, so saving a category
                // again overwrites it instead of adding to it, and other categories of the same
                // role are untouched.
                WhereCondition selector = WhereCondition.where("gameId", "=", gameId)
                        .and("roleId", "=", roleId)
                        .and("categoryId", "=", categoryId);
                EntityManager entityManager = GameFriend.getEntityManager();
                entityManager.delete(selector);
                entityManager.saveAll(list);
                // Logs the selector and how many rows were written.
                TLog.d("GameFriendDB", "save:" + selector.toString() + " size:" + list.size());
            }
        }
    }
    /**
     * Works like saveFriends, with gameId and roleId read from role.f_gameId and role.f_roleId.
     */
    public static void saveFriendsWithRole(List<Contact> contacts, Role role, String categoryId) {
        if (role == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(contacts)) {
            if (GameManager.getInstance().isNewCommon()) {
                List<GameFriend> list = new ArrayList<GameFriend>(contacts.size());
                for (int idx = 0; idx < contacts.size(); idx++) {
                    Contact contact = contacts.get(idx);
                    GameFriend friend = new GameFriend(contact.f_userId);
                    friend.categoryId = categoryId;
                    friend.gameId = role.f_gameId;
                    friend.roleId = role.f_roleId;
                    friend.categoryId = categoryId;
                    friend.gameContact = contact;
                    list.add(friend);
                }
                WhereCondition selector = WhereCondition.where("gameId", "=", role.f_gameId)
                        .and("roleId", "=", role.f_roleId)
                        .and("categoryId", "=", categoryId);
                EntityManager entityManager = GameFriend.getEntityManager();
                entityManager.delete(selector);
                entityManager.saveAll(list);
                TLog.d("GameFriendDB", "save:" + selector.toString() + " size:" + list.size());
            }
        }
    }
}
