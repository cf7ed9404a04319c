/*
 * Abstract base for the per-category data sources that fill the contact lists. Subclasses supply
 * raw lists (friends, groups, starred, recent) and the text to match for each item. search
 * combines these lists according to getLoadType and keeps items whose text contains the keyword,
 * ignoring case. The fragment sets per-provider state: the current category, role, selected flag
 * (search mode, which changes the title), contact id and position. Default hooks (not loadable,
 * page 0, no-op requestData) let subclasses override only what they need.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.SceneResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseContactProvider {
    protected ContactCategory category;
    protected ContactListHolder listener;

    protected Role role;
    protected boolean selected;
    /**
     * contactId and position both start at -1 until a setter assigns them.
     */
    protected long contactId = -1;
    protected int position = -1;

    protected List items = new ArrayList();
    protected int pageIndex = 0;

    /**
     * Group index to child count. A group that was never stored reads as 0, the SparseIntArray
     * default.
     */
    protected SparseIntArray countMap = new SparseIntArray();
    /**
     * Group index to its List of children. getItem returns null for a group with no list stored.
     */
    protected SparseArray dataMap = new SparseArray();

    /**
     * Looked up by integer key in getCached, which returns null for a missing key.
     */
    protected SparseArray cacheMap = new SparseArray();

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(ContactListHolder listener) {
        this.listener = listener;
    }

    protected boolean isLoadable() {
        return false;
    }

    protected int getPageIndex() {
        return pageIndex;
    }

    protected void resetPage() {
        this.pageIndex = 0;
    }

    protected boolean canLoadMore() {
        return true;
    }

    protected int getCount(int groupIndex) {
        return this.countMap.get(groupIndex);
    }

    protected Object getItem(int groupIndex, int childIndex) {
        List list = (List) dataMap.get(groupIndex);
        if (list != null) {
            return list.get(childIndex);
        }
        return null;
    }

    protected Object getCached(int keyId) {
        return cacheMap.get(keyId);
    }

    public void bindItem(DBItem item) {
        addItem(item);
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public Role getRole() {
        return role;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    protected String getTitle() {
        // In search mode (selected true), the search-mode title resource is used; otherwise the
        // normal one.
        int resId = this.selected ? ResourceIdsSecondary.searchModeTitle : ResourceIdsSecondary.normalModeTitle;
        return AppContextHolder.getContext().getString(resId);
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getContactId() {
        return this.contactId;
    }

    protected int getViewType() {
        return 0;
    }

    protected int getLoadType() {
        return 0;
    }

    public void requestData(int type, SceneResultListener listener) {
    }

    public List getFriends() {
        return null;
    }

    public List getGroups() {
        return null;
    }

    public List getRecent() {
        return null;
    }

    /**
     * Providers that list their rows through getContactItems, getAppContactItems,
     * getOfficialAccountItems and getExtraItems are searched over all of them (load type 0).
     */
    public List getStarred() {
        List all = new ArrayList();
        for (List part : new List[]{getContactItems(), getAppContactItems(), getOfficialAccountItems(), getExtraItems()}) {
            if (part != null) {
                all.addAll(part);
            }
        }
        return all;
    }

    public List getContactItems() {
        return null;
    }

    public List getAppContactItems() {
        return null;
    }

    public List getOfficialAccountItems() {
        return null;
    }

    public List getExtraItems() {
        return null;
    }

    public String getCountText(String source) {
        return "";
    }

    public void addItem(DBItem dbItem) {
    }

    protected int getItemType() {
        return getViewType();
    }

    public boolean isPaged() {
        return isLoadable();
    }

    protected boolean isExpandable() {
        return false;
    }

    protected String getEmptyText() {
        return "";
    }

    protected int getEmptyIconRes() {
        return 0;
    }

    public abstract List parseItems(JSONObject data);

    public String getItemKey(String item) {
        return item;
    }

    public abstract String getSearchText(Object item);

    @Override
    public String toString() {
        return getClass() + "{mCategory=" + category + ", configLoadDataType = " + getLoadType() + "}";
    }

    public List search(String keyword) {
        List items = new ArrayList();
        // Load types, as ContactCategoryLoader.loadCategoryItems reads them: 0 is starred, 1 is
        // friends, 2 is friends followed by starred, 3 is starred, and 4 is groups. Any other value
        // yields an empty list. A new list is always returned, so callers can append it without
        // sharing the source lists.
        switch (getLoadType()) {
            case 0:
                items.addAll(searchStarred(keyword));
                break;
            case 1:
                items.addAll(searchFriends(keyword));
                break;
            case 2:
                items.addAll(searchFriends(keyword));
                items.addAll(searchStarred(keyword));
                break;
            case 3:
                items.addAll(searchStarred(keyword));
                break;
            case 4:
                items.addAll(searchGroups(keyword));
                break;
        }
        return items;
    }

    public List searchFriends(String keyword) {
        // Returns null when the subclass has no friends list; the other three search methods do
        // the same for their lists.
        List items = getFriends();
        if (items != null) {
            return filterList(keyword, items);
        }
        return null;
    }

    public List searchGroups(String keyword) {
        List items = getGroups();
        if (items != null) {
            return filterList(keyword, items);
        }
        return null;
    }

    public List searchStarred(String keyword) {
        List items = getStarred();
        if (items != null) {
            return filterList(keyword, items);
        }
        return null;
    }

    public List searchRecent(String keyword) {
        List items = getRecent();
        if (items != null) {
            return filterList(keyword, items);
        }
        return null;
    }

    private List filterList(String keyword, List items) {
        // The keyword is lowercased once, and each item's search text is lowercased before a
        // substring test. For example, "Ab" matches an item whose text is "LAB news". Items with
        // null text are skipped. An empty keyword returns the source list itself, not a filtered
        // copy.
        keyword = keyword.toLowerCase();
        List filteredItems = new ArrayList();
        if (!TextUtils.isEmpty(keyword)) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                String searchText = getSearchText(item);
                if (searchText != null && searchText.toLowerCase().contains(keyword)) {
                    filteredItems.add(item);
                }
            }
            return filteredItems;
        } else {
            return items;
        }
    }

    public void setCategory(ContactCategory category) {
        this.category = category;
    }
}
