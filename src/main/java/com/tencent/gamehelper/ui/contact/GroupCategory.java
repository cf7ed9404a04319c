/*
 * Provides one section per chat group, built from RoleFriendShip records whose f_roleId identifies
 * the group. parseItems matches the configured "groupId_<n>" id against the bound records and
 * attaches the group's contact to the category. getStarred and getItemKey later read that contact,
 * so both need a category whose con was set there. Member lists and counts come from
 * GroupMemberShipManager.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupCategory extends BaseContactProvider {

    public void addGroupShip(RoleFriendShip ship) {
        this.items.add(ship);
    }

    @Override
    public void bindItem(DBItem item) {
        addGroupShip((RoleFriendShip) item);
    }

    @Override
    public List getFriends() {
        return null;
    }

    @Override
    public List getGroups() {
        return null;
    }

    @Override
    public List getRecent() {
        return null;
    }

    @Override
    public List getStarred() {
        List list = new ArrayList();
        if (this.category.con != null) {
            List<Contact> sceneCons = GroupMemberShipManager.getInstance().getGroupMemberByGroup(this.category.con.f_roleId);
            if (sceneCons != null) {
                list.addAll(sceneCons);
            }
        }
        return list;
    }

    @Override
    public String getItemKey(String key) {
        String text = "?";
        if (TextUtils.isEmpty(key)) {
            text = category.currOnline > 0 ? category.currOnline + "" : "?";
        }else {
            List<Contact> itemCons = search(key);
            int onlining = 0;
            for (Contact con : itemCons) {
                if (con.f_onlineStatus != 0) {
                    onlining++;
                }
            }
            text = onlining > 0 ? onlining + "" : "?";
        }

        return text + "/" + category.con.f_friendGroupCount;
    }

    @Override
    public String getSearchText(Object item) {
        Contact con = (Contact) item;
        return con.f_roleName;
    }

    @Override
    public List parseItems(JSONObject data) {
        List list = new ArrayList();
        for (RoleFriendShip r : (List<RoleFriendShip>) items) {
            String id = data.optString("id");
            if (id != null) {
                String subId = id.substring(id.indexOf("_") + 1);
                if (r.f_roleId == Integer.valueOf(subId)) {
                    Contact con = ContactManager.getInstance().getContact(r.f_roleId);
                    if (con == null) {
                        continue;
                    }

                    int total = GroupMemberShipManager.getInstance().getGroupMemberCount(con.f_roleId);
                    int onlining = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(con.f_roleId);

                    ContactCategory category = new ContactCategory(data.optString("name"), onlining, total, data.optInt("type"), r.f_order);
                    category.con = con;
                    list.add(category);
                }
            }
        }
        return list;
    }
}
