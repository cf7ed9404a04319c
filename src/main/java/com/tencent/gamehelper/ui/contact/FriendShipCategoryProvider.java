/*
 * Provides paged, non-expandable categories for friends' group lists, with one ContactCategory per
 * stored RoleFriendShip, labelled with the friend contact's role name. Ships arrive through
 * addItem into the inherited items list. parseItems turns them into rows, taking counts from the
 * shared listener when it holds that ship's data. requestData fetches a page for the row's contact
 * through SceneCenter and picks the scene by the ship's f_type. getContactItems then returns the
 * listener's items once they match that ship.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GroupOnlinesScene;
import com.tencent.gamehelper.netscene.NextGradeGroupsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendShipCategoryProvider extends BaseContactProvider {
    @Override
    public boolean isPaged() {
        return true;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public String getEmptyText() {
        return AppContextHolder.getContext().getString(ResourceIdsSecondary.emptyTextFriendGroup);
    }

    @Override
    public List getAppContactItems() {
        return null;
    }

    @Override
    public List getExtraItems() {
        return null;
    }

    @Override
    public String getCountText(String source) {
        // category.con is set by parseItems, and a row without a contact returns null count text
        // rather than an empty string.
        final Contact con = category.con;
        if (con == null) {
            return null;
        }
        return con.f_friendGroupCountStr;
    }

    @Override
    public List getOfficialAccountItems() {
        return null;
    }

    @Override
    public List getContactItems() {
        List items = new ArrayList();
        final Contact con = category.con;
        if (con != null) {
            final RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(role, con.f_roleId);
            // The listener's items are shown only when they belong to this contact's ship;
            // otherwise the list stays empty.
            if (listener.matchesShip(roleFriendShip)) {
                items.addAll(listener.getItems());
            }
        }
        return items;
    }

    @Override
    public String getSearchText(Object obj) {
        Contact con = (Contact) obj;
        return con.f_roleName;
    }

    @Override
    public List parseItems(JSONObject typedObject) {
        List contactCategoryList = new ArrayList();
        for (RoleFriendShip roleFriendShip : (List<RoleFriendShip>) items) {
            Contact con;
            int count;
            int countOnline;
            // For typed objects of type 2, only the ship whose role id matches the id suffix
            // becomes a row. Every other type produces a row for each ship.
            if (typedObject.optInt("type") == 2) {
                // the id carries the role id after the underscore
                String id = typedObject.optString("id");
                if (id != null) {
                    // Everything after the first underscore is taken, so "x_1001" gives "1001".
                    // With no underscore, indexOf returns -1 and the whole id is used. A
                    // non-numeric suffix makes Integer.valueOf throw, which the loader's
                    // per-section catch absorbs.
                    String roleIdStr = id.substring(id.indexOf("_") + 1);
                    if (roleFriendShip.f_roleId == Integer.valueOf(roleIdStr)) {
                        con = ContactManager.getInstance().getContact(roleFriendShip.f_roleId);
                        // Ships whose contact is not known to ContactManager are dropped instead
                        // of producing a nameless row.
                        if (con == null) {
                            continue;
                        }

                        count = 0;
                        countOnline = 0;

                        if (listener.matchesShip(roleFriendShip)) {
                            count = listener.getCount();
                            countOnline = listener.countOnline();
                        }
                        // Both counts have a floor of 1, so a group with count 0 and online 0 is
                        // shown as 1 and 1.
                        if (count <= 0) {
                            count = 1;
                        }
                        if (countOnline <= 0) {
                            countOnline = 1;
                        }
                        ContactCategory contactCategory = new ContactCategory(con.f_roleName, countOnline, count, typedObject.optInt("type"), roleFriendShip.f_order);
                        // The row keeps its contact so that getCountText, getContactItems and
                        // requestData can find the ship again.
                        contactCategory.con = con;
                        contactCategoryList.add(contactCategory);
                    }
                }
            } else {
                // This branch builds the same row as the type-2 branch, without the id filter.
                con = ContactManager.getInstance().getContact(roleFriendShip.f_roleId);
                if (con == null) {
                    continue;
                }

                count = 0;
                countOnline = 0;

                if (listener.matchesShip(roleFriendShip)) {
                    count = listener.getCount();
                    countOnline = listener.countOnline();
                }
                if (count <= 0) {
                    count = 1;
                }
                if (countOnline <= 0) {
                    countOnline = 1;
                }
                ContactCategory contactCategory = new ContactCategory(con.f_roleName, countOnline, count, typedObject.optInt("type"), roleFriendShip.f_order);
                contactCategory.con = con;
                contactCategoryList.add(contactCategory);
            }

        }
        return contactCategoryList;
    }

    @Override
    public void addItem(DBItem dbItem) {
        addRoleShip((RoleFriendShip) dbItem);
    }

    public void addRoleShip(RoleFriendShip ship) {
        items.add(ship);
    }

    @Override
    public void requestData(int startIndex, SceneResultListener callback) {
        final Contact con = category.con;
        // Without a role or contact, no request is sent and the callback is never called.
        if (role == null || con == null) {
            return;
        }
        final RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(role, con.f_roleId);
        if (roleFriendShip == null) {
            return;
        }
        BaseNetScene scene;
        // f_type 14 sends NextGradeGroupsScene built from the role and contact ids. Any other type
        // sends GroupOnlinesScene built from the ship itself, and both scenes carry the ship
        // through setObject.
        if (roleFriendShip.f_type == 14) {
            scene = new NextGradeGroupsScene(role.f_roleId, con.f_roleId, startIndex);
            scene.setObject(roleFriendShip);
        } else {
            scene = new GroupOnlinesScene(roleFriendShip, startIndex);
            scene.setObject(roleFriendShip);
        }
        scene.setCallback(callback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }
}
