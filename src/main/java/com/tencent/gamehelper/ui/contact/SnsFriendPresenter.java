/*
 * Supplies the social-network friends section for the current role. parseItems counts the role's
 * friends from SnsFriendShipManager and builds one ContactCategory titled from the JSON name or
 * the account type, with any sort options attached. bindItem collects friendship rows into the
 * inherited items, starred entries come from FriendContactCacheManager, and friends, groups and
 * recent lists are not supplied. getTitle and getItemKey feed the empty-state tip and the
 * online/total counter.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SnsFriendShip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsFriendPresenter extends BaseContactProvider {
    @Override
    public void bindItem(DBItem item) {
        // The cast assumes only SnsFriendShip rows are bound here; any other DBItem throws
        // ClassCastException.
        SnsFriendShip snsFriendShip = (SnsFriendShip) item;
        addFriendShip(snsFriendShip);
    }

    public void addFriendShip(SnsFriendShip ship) {
        items.add(ship);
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
    public List getStarred() {
        List list = new ArrayList();
        list.addAll(FriendContactCacheManager.getInstance().getSnsFriendByRole(role));
        return list;
    }

    @Override
    protected String getTitle() {
        // The tip is stored per openId, so each account can have its own empty-list text; a fixed
        // fallback text is used when nothing is stored.
        String title = MmkvPrefs.getDefault().getString4("SNS_EMPTY_TIP_" + role.f_openId);
        if (TextUtils.isEmpty(title)) {
            title = "英雄！启动游戏后再来试试~";
        }
        // When selected is set, the resource tip wins over both the stored and the fallback text.
        if (selected) {
            return AppContextHolder.getContext().getString(ResourceIdsSecondary.selectedEmptyTip);
        }
        return title;
    }

    @Override
    public List getRecent() {
        return null;
    }

    @Override
    public String getSearchText(Object item) {
        Contact contact = (Contact) item;
        return contact.f_roleName;
    }

    @Override
    protected int getLoadType() {
        return 0;
    }

    @Override
    public List parseItems(JSONObject json) {
        int total = 0;
        int totalOnline = 0;
        List<Contact> snsF = SnsFriendShipManager.getInstance().getSnsFriend(role);
        // Null entries are skipped and any nonzero f_onlineStatus counts as online; three contacts
        // with statuses 0, 1, 2 give total 3 and totalOnline 2.
        for (Contact contact : snsF) {
            if (contact != null) {
                total++;
                if (contact.f_onlineStatus != 0) {
                    totalOnline++;
                }
            }
        }

        List result = new ArrayList();
        String snsTitle = json.optString("name");
        // A server-supplied name wins; only when it is empty do account types 1, 2 and 3 pick
        // their own built-in label, with a generic one for any other type.
        if (TextUtils.isEmpty(snsTitle)) {
            switch (role.f_accountType) {
                case 1:
                    snsTitle = "QQ好友";
                    break;
                case 2:
                    snsTitle = "微信好友";
                    break;
                case 3:
                    snsTitle = "Steam好友";
                    break;
                default:
                    snsTitle = "好友";
                    break;
            }
        }
        ContactCategory category = new ContactCategory(snsTitle, totalOnline, total, json.optInt("type"));
        JSONArray sortKeys = json.optJSONArray("sortKeys");
        // A missing sortKeys array leaves category.sortItems unset rather than empty; null entries
        // are skipped, and absent fields default to id 0 and an empty name.
        int len = sortKeys != null ? sortKeys.length() : 0;
        if (len > 0) {
            category.sortItems = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject sortKey = sortKeys.optJSONObject(i);
                if (sortKey != null) {
                    ContactCategory.SortItem item = new ContactCategory.SortItem(
                            sortKey.optInt("id", 0),
                            sortKey.optString("name", "")
                    );
                    category.sortItems.add(item);
                }
            }
        }
        result.add(category);
        return result;
    }

    @Override
    public String getItemKey(String searchTxt) {
        int totalOnline = 0;
        int total = 0;
        // Counts over the search result, not the whole list, so 5 matches with 2 online yield
        // "2/5".
        List result = search(searchTxt);
        for (Object item : result) {
            Contact contact = (Contact) item;
            if (contact.f_onlineStatus != 0) {
                totalOnline++;
            }
            total++;
        }
        return totalOnline + "/" + total;
    }
}
