/*
 * Supplies one small-group category and fills it on demand from ContactManager's small-group
 * contacts for the current role. parseItems builds only the header row from the layout JSON.
 * getContactItems and getCountText both query the same ContactManager list, so the count shown
 * matches the rows listed at that moment.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SmallGroupCategoryProvider extends BaseContactProvider {
    @Override
    protected String getEmptyText() {
        return "还没有加入任何群组";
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
        // Without a role there is no role id to look up, so the count is blank rather than zero.
        if (role == null) {
            return "";
        }
        List<Contact> makeTeamGroupByRole = ContactManager.getInstance().getSmallGroupBuildByRole(role.f_roleId);
        if (makeTeamGroupByRole != null) {
            return makeTeamGroupByRole.size() + "";
        }
        return "";
    }

    @Override
    public List getOfficialAccountItems() {
        return null;
    }

    @Override
    public List getContactItems() {
        List items = new ArrayList();
        if (null != role) {
            List<Contact> makeTeamGroupByRole = ContactManager.getInstance().getSmallGroupBuildByRole(role.f_roleId);
            if (makeTeamGroupByRole != null) {
                // A null lookup leaves the list empty, so callers always get a non-null list.
                items.addAll(makeTeamGroupByRole);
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
        List list = new ArrayList();
        String name = typedObject.optString("name");
        // An empty or missing "name" falls back to the built-in label, and optInt gives 0 when
        // "type" is absent.
        list.add(new ContactCategory(TextUtils.isEmpty(name) ? "我的群组" : name, typedObject.optInt("type")));
        return list;
    }

    public void addRoleShip(RoleFriendShip ship) {
    }

    @Override
    public void addItem(DBItem dbItem) {
        // Every incoming DBItem is cast to RoleFriendShip, so any other DBItem type throws
        // ClassCastException here.
        addRoleShip((RoleFriendShip) dbItem);
    }
}
