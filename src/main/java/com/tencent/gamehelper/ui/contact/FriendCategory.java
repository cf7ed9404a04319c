/*
 * Provides the game-friends section (type 0). Its load type of 0 makes the loader call the starred
 * path, which reads the friends of the provider's role from the cache manager. Online counting
 * appears in two places: getItemKey counts over search results, and parseItems counts over
 * ContactManager's friend list for the same role.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendCategory extends BaseContactProvider {

    public void addFriendShip(RoleFriendShip ship) {
        this.items.add(ship);
    }

    @Override
    public void bindItem(DBItem item) {
        addFriendShip((RoleFriendShip) item);
    }

    @Override
    protected int getLoadType() {
        // Load type 0 means the loader only searches starred items, and only once a role is set.
        return 0;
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
    public List getFriends() {
        return null;
    }

    @Override
    public List getStarred() {
        List list = new ArrayList();
        list.addAll(FriendContactCacheManager.getInstance().getFriendsByRole(role));
        return list;
    }

    @Override
    public String getItemKey(String key) {
        // Produces "online/total" over the search matches, where any non-zero f_onlineStatus
        // counts as online. For example, 3 online among 10 matches gives "3/10".
        List<Contact> items = search(key);
        int total = 0;
        int online = 0;
        for (Contact con : items) {
            if (con.f_onlineStatus != 0) {
                online++;
            }
            total++;
        }

        return online + "/" + total;
    }

    @Override
    public String getSearchText(Object item) {
        // Every item is cast to Contact, so the list must hold only Contact objects.
        String text = ((Contact) item).f_roleName;
        return text;
    }

    @Override
    public List parseItems(JSONObject data) {
        int count = 0;
        int total = count;
        ContactManager cm = ContactManager.getInstance();
        List<Contact> list = cm.getFriendsByRole(role);
        for (Contact con : list) {
            if (con != null) {
                total++;
                if (con.f_onlineStatus != 0) {
                    count++;
                }
            }
        }

        List items = new ArrayList();
        String title = data.optString("name", "");
        ContactCategory ct = new ContactCategory(title, count, total, data.optInt("type"));
        JSONArray sortKeys = data.optJSONArray("sortKeys");
        int sortCount = sortKeys != null? sortKeys.length() : 0;
        if (sortCount > 0) {
            ct.sortItems = new ArrayList<>();
            for (int i = 0; i < sortCount; i++) {
                JSONObject sortItem = sortKeys.optJSONObject(i);
                if (sortItem != null) {
                    ContactCategory.SortItem sItem = new ContactCategory.SortItem(
                            sortItem.optInt("id", 0),
                            sortItem.optString("name", ""));
                    ct.sortItems.add(sItem);
                }
            }
        }

        items.add(ct);
        return items;
    }
}
