/*
 * Serves the app-level friend, stranger and blacklist sections (types 4, 5 and 6), choosing data
 * sources, titles and counters by the bound category's type. App friends and app blacklist entries
 * are looked up by contactId, while role-based strangers and blacklist entries come from the
 * provider's role. getLoadType tells the loader which of these paths to call. Friend lists at or
 * over the configured maximum get an extra AppTipItem row, which getSearchText must also accept.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppContactCategory extends BaseContactProvider {

    @Override
    public void bindItem(DBItem item) {
        // Stores the record in the provider's own list. The lists shown to the user come from the
        // cache manager, not from these records.
        this.items.add(item);
    }

    /**
     * 加载不同分组下的app好友、陌生人、黑名单
     */
    private List loadAppItems(int type) {
        List items = new ArrayList();
        List appItems = new ArrayList();
        if (type == 4) {
            appItems.addAll(FriendContactCacheManager.getInstance().getAppFriendsByUserId(contactId));
            items.addAll(appItems);
            int maxNum = MmkvPrefs.getDefault().getInt2("MAX_APPFRIEND_NUM");
            if (items.size() >= maxNum && maxNum > 0) { //最大个数
                AppTipItem tipItem = new AppTipItem();
                if (category != null) {
                    tipItem.type = category.type;
                }
                tipItem.text = "关注的好友数量已上限";
                items.add(tipItem);
            }
        } else if (type == 5) {
            appItems.addAll(FriendContactCacheManager.getInstance().getAppStrangerByUserId(contactId));
            items.addAll(appItems);
        } else if (type == 6) {
            appItems.addAll(FriendContactCacheManager.getInstance().getAppBlacklistByUserId(contactId));
            items.addAll(appItems);
        }
        return items;
    }

    /**
     * 加载不同分组下的陌生人、黑名单
     */
    private List loadStrangersOrBlacklist(int type) {
        ArrayList items = new ArrayList();
        if (type == 5) {
            return FriendContactCacheManager.getInstance().getStrongersListByRole(role);
        } else if (type == 6) {
            return FriendContactCacheManager.getInstance().getBlacklistByRole(role);
        }
        return items;
    }

    @Override
    protected String getTitle() {
        if (category != null) {
            int titleId = -1;
            switch (category.type) {
                case 4:
                    titleId = selected? ResourceIdsSecondary.appFriendsTitleSelected : ResourceIdsSecondary.appFriendsTitle;
                    break;
                case 5:
                    titleId = selected? ResourceIdsSecondary.strangersTitleSelected : ResourceIdsSecondary.strangersTitle;
                    break;
                case 6:
                    titleId = selected? ResourceIdsSecondary.blacklistTitleSelected : ResourceIdsSecondary.blacklistTitle;
                    break;
            }
            if (titleId > 0) {
                return AppContextHolder.getContext().getString(titleId);
            }
        }
        return super.getTitle();
    }

    @Override
    public List getStarred() {
        List list = new ArrayList();
        if (category != null) {
            list.addAll(loadStrangersOrBlacklist(category.type));
        }
        return list;
    }

    @Override
    protected int getLoadType() {
        if (category != null) {
            switch (category.type) {
                case 4:
                    return 1;
                case 5:
                    return 2;
                case 6:
                    return 1;
            }
        }
        return super.getLoadType();
    }

    @Override
    public List getFriends() {
        List items = new ArrayList();
        if (category != null) {
            items.addAll(loadAppItems(category.type));
        }

        return items;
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
    public String getItemKey(String key) {
        String sub = "";
        if (category != null) {
            List items = search(key);
            switch (category.type) {
                case 4:
                    int appFriends = items.size();
                    int maxNum = MmkvPrefs.getDefault().getInt2("MAX_APPFRIEND_NUM");
                    if (maxNum > 0) {
                        sub = (appFriends >= maxNum? maxNum : appFriends) + "/" + maxNum;
                    } else {
                        sub = appFriends + "";
                    }
                    break;
                case 5:
                    sub = items.size() + "";
                    break;
                case 6:
                    sub = items.size() + "";
                    break;
            }
        }
        return sub;
    }

    @Override
    public String getSearchText(Object item) {
        String text = "";
        if (item instanceof AppContact) {
            text = ((AppContact) item).f_nickname;
        }else if (item instanceof Contact) {
            text = ((Contact) item).f_roleName;
        }else if (item instanceof AppTipItem) {
            text = "";
        }else {
            throw new ClassCastException("object must be AppContact Or Contact instance");
        }
        return text;
    }

    @Override
    public List parseItems(JSONObject data) {
        List appItems = search("");
        int count = appItems.size();

        List items = new ArrayList();
        String title = data.optString("name", "");

        ContactCategory ct = new ContactCategory(title, count, data.optInt("type"));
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

    /**
     * Extra row appended to a full friend list; type carries the owning category's type.
     */
    static class AppTipItem {
        int type;
        String text;
    }
}
