/*
 * Holds contacts parsed from server JSON arrays, tagged with a role id and an owning role id for
 * matching against friendships. addItemsWithExtra turns each JSON object into an AppContact,
 * optionally skips users already held, and appends the batch, while type 1 replaces the list
 * instead. getCount and countOnline report on the held items, and parseOnlineStatus fills the
 * online fields from nested userExtInfo.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactListHolder {
    private long roleId = 0;
    private long belongToRoleId = 0;
    protected List items = new ArrayList();
    /**
     * Defaults to false, so repeated user ids are skipped unless setAllowDuplicate(true) is
     * called.
     */
    private boolean allowDuplicate;
    protected List cachedItems = new ArrayList();

    /**
     * Scans only items already held, not the batch being built, so repeats within one array are
     * all kept; only AppContact entries are compared.
     */
    private boolean containsUser(long userId) {
        int len = items.size();
        for (int i = 0; i < len; i++) {
            DBItem item = (DBItem) items.get(i);
            if (item instanceof AppContact) {
                if (((AppContact) item).f_userId == userId) {
                    return true;
                }
            }
        }

        return false;
    }

    public List getItems() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public boolean matchesShip(RoleFriendShip ship) {
        if (ship == null) {
            return false;
        }
        return matchesIds(ship.f_roleId, ship.f_belongToRoleId);
    }

    public boolean matchesIds(long roleId, long belongRoleId) {
        return roleId == this.roleId && belongRoleId == this.belongToRoleId;
    }

    protected void clearItems() {
        // A new list is assigned rather than cleared, so a list previously returned by getItems
        // keeps its old contents.
        items = new ArrayList();
    }

    /**
     * Each level is checked in turn; a missing userExtInfo or online object leaves the contact's
     * online fields unchanged.
     */
    private void parseOnlineStatus(JSONObject json, AppContact appContact) {
        if (json == null || appContact == null) {
            return;
        }

        if (!json.has("userExtInfo")) {
            return;
        }

        JSONObject extInfo = json.optJSONObject("userExtInfo");
        if (extInfo == null) {
            return;
        }

        if (!extInfo.has("online")) {
            return;
        }

        JSONObject online = extInfo.optJSONObject("online");
        if (online == null) {
            return;
        }

        appContact.f_onlineStatus = online.optInt("status");
        appContact.f_onlineDesc = online.optString("desc");
        appContact.f_onlineDescColor = online.optInt("color");
    }

    public int countOnline() {
        int i = 0;

        int count = items.size();
        for (int pos = 0; pos < count; pos++) {
            Object o = items.get(pos);
            if (o instanceof Contact) {
                Contact con = (Contact) o;
                if (con.f_onlineStatus != 0) {
                    i++;
                }
            }
        }

        return i;
    }

    public int addItems(int type, JSONArray array) {
        return addItemsWithExtra(type, array, false);
    }

    public int addItemsWithExtra(int type, JSONArray array, boolean withExtra) {
        if (array == null) {
            return 0;
        }

        // Type 1 starts a fresh list and any other type appends: with 10 items held and 5 new
        // users, type 2 leaves 15 and type 1 leaves 5.
        if (type == 1) {
            clearItems();
        }

        int len = array.length();
        if (len > 0) {
            List tmp = new ArrayList();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    // A missing userId becomes 0, so with duplicates off an entry is skipped when
                    // a 0 id is already held.
                    long userId = StringUtil.getJsonLongOrZero(item, "userId");
                    if (!allowDuplicate && containsUser(userId)) {
                        continue;
                    }

                    AppContact friend = AppContact.initFromJson(item);
                    // A null from initFromJson is replaced by a blank contact, and the fields
                    // below are set either way, overriding what initFromJson read.
                    if (friend == null) {
                        friend = new AppContact();
                    }
                    friend.f_userId = userId;
                    friend.f_nickname = item.optString("nickname");
                    friend.f_sex = item.optInt("sex");
                    friend.f_avatar = item.optString("avatar");
                    friend.f_dist = item.optString("dist");
                    friend.f_roleText = item.optString("roleText");
                    friend.f_offlineTimeStr = item.optString("offlineTime");
                    friend.f_canWatch = item.optBoolean("watch", false) ? 1 : 0;
                    friend.f_canBattle = item.optBoolean("battle", false) ? 1 : 0;
                    parseOnlineStatus(item, friend);
                    // With extras on, medals default to an empty string and hold the raw xunzhang
                    // array text when present; otherwise the field keeps what initFromJson set.
                    if (withExtra) {
                        friend.f_medalsJson = "";
                        JSONArray xunzhangJson = item.optJSONArray("xunzhang");
                        if (xunzhangJson != null) {
                            friend.f_medalsJson = xunzhangJson.toString();
                        }
                    }
                    tmp.add(friend);
                } catch (Exception e) {
                    // A failing entry is logged and skipped; the rest of the batch still goes in.
                    e.printStackTrace();
                }
            }

            items.addAll(tmp);
            // Returns how many contacts this call added, not the new total.
            return tmp.size();
        }

        return 0;
    }

    public void setAllowDuplicate(boolean allow) {
        allowDuplicate = allow;
    }
}
