/*
 * Supplies one team-formation category whose rows are ContactManager's make-team group contacts
 * for the current role. parseItems builds only the header from the layout JSON. The rows and the
 * count are both read live from ContactManager at each call.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 组队分类
 */
public class MakeTeamCategoryProvider extends BaseContactProvider {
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
        // Without a role the count is blank, and a null lookup also gives blank rather than zero.
        if (role == null) {
            return "";
        }
        List<Contact> makeTeamGroupByRole = ContactManager.getInstance().getMakeTeamGroupByRole(role.f_roleId);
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
            // A null lookup leaves the returned list empty, never null.
            List<Contact> makeTeamGroupByRole = ContactManager.getInstance().getMakeTeamGroupByRole(role.f_roleId);
            if (makeTeamGroupByRole != null) {
                items.addAll(makeTeamGroupByRole);
            }
        }
        return items;
    }

    @Override
    public String getSearchText(Object obj) {
        // Objects that are not Contact give null instead of throwing, and each searched name is
        // written to the debug log.
        if (obj instanceof Contact) {
            Contact con = (Contact) obj;
            TLog.d("MAKE_TEAM","getSearchText:" + con.f_roleName);

            return con.f_roleName;
        }

        return null;
    }

    @Override
    public List parseItems(JSONObject typedObject) {
        List list = new ArrayList();
        String name = typedObject.optString("name");
        // An empty or missing "name" falls back to the built-in label, and a missing "type"
        // becomes 0.
        list.add(new ContactCategory(TextUtils.isEmpty(name) ? "组队" : name, typedObject.optInt("type")));
        return list;
    }

    public void addRoleShip(RoleFriendShip ship) {
    }

    @Override
    public void addItem(DBItem dbItem) {
        // Any DBItem other than RoleFriendShip throws ClassCastException on this cast.
        addRoleShip((RoleFriendShip) dbItem);
    }
}
