/*
 * Reads SNS friendship rows and the contacts they point to from local storage, keyed by a role's
 * openId. The list queries go through SnsFriendShipStorage. The contact queries join SnsFriendShip
 * to the Contact table with raw SQL run by ContactStorage. The single-row lookup returns null when
 * nothing matches.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SnsFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SnsFriendShipStorage;

import java.util.List;

public class SnsFriendShipManager {
    /**
     * The class has no explicit constructor, so the compiler-generated public one still allows
     * instances other than this shared one.
     */
    private static volatile SnsFriendShipManager sInstance = null;

    public List<SnsFriendShip> getSnsFriendShipList(Role deploy) {
        List<SnsFriendShip> list = SnsFriendShipStorage.getInstance().getSelectItemList("f_openId = ?", new String[]{""+deploy.f_openId});
        return  list;
    }

    /**
     * The argument is matched against the f_openId column, just as the Role overload matches
     * deploy.f_openId.
     */
    public List<SnsFriendShip> getSnsFriendShipList(String roleId) {
        List<SnsFriendShip> list = SnsFriendShipStorage.getInstance().getSelectItemList("f_openId = ?", new String[]{""+roleId});
        return  list;
    }

    public static SnsFriendShipManager getInstance() {
        if(sInstance == null) {
            synchronized (SnsFriendShipManager.class) {
                if(sInstance == null) {
                    sInstance = new SnsFriendShipManager();
                }
            }
        }
        return sInstance;
    }

    public List<Contact> getSnsFriend(Role role) {
        // The subquery picks this openId's friend role ids, sorted by f_order; the inner join
        // keeps only ids that also have a Contact row.
        String sql = "SELECT C.* FROM (SELECT f_roleId FROM SnsFriendShip WHERE SnsFriendShip.f_openId = ? ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        String[] params = new String[] {
                ""+role.f_openId
        };
        List<Contact> contacts = ContactStorage.getInstance().rawQueryItemList(sql, params);
        return contacts;
    }

    public SnsFriendShip getSnsFriendShip(String f_openId, long f_roleId) {
        List<SnsFriendShip> list = SnsFriendShipStorage.getInstance().getSelectItemList("f_openId = ? AND f_roleId = ?", new String[]{""+f_openId, ""+f_roleId});
        // Only the first row is returned if several share this openId and roleId pair.
        if(list != null && list.size()>0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 组建你已拥有和某一个平台帐号的Sns好友
     */
    public List<Contact> getSnsFriendWithPlatformAccount(Role myRole, String searchKey) {
        // A null role gives null rather than an empty list, so callers must check for both.
        if (myRole == null)
            return null;

        String sql = "SELECT C.* FROM " +
                "(" +
                "SELECT f_roleId FROM SnsFriendShip WHERE SnsFriendShip.f_openId = ?" +
                " ORDER BY f_order ASC" +
                ") R INNER JOIN Contact C ON C.f_roleId = R.f_roleId " +
                "WHERE " +
                "C.f_userId > 0" +
                " AND (C.f_roleName  LIKE ? COLLATE NOCASE OR C.f_userName LIKE ? COLLATE NOCASE)";

        String[] params = new String[]{
                "" + myRole.f_openId,
                "%" + searchKey + "%",
                "%" + searchKey + "%"
        };
        List<Contact> contacts = ContactStorage.getInstance().rawQueryItemList(sql, params);
        return contacts;
    }
}
