/*
 * A persisted contact category that groups ContactItem entries for display and orders itself among
 * other categories by compareId. Items go into a lazily created list through addContatItem or
 * setContatItem. getOnlineCount and getOnlineText read that list to build the header summary. Sort
 * options are kept in sortItems and looked up by position.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import androidx.annotation.NonNull;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Table;
import com.tencent.bible.db.EntityManager;
import com.tencent.bible.utils.CollectionUtils;
import com.tencent.gamehelper.components.db.EntityManagerFactory;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.ContactCategory.SortItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Table(version = 2)
public class ContactCategory extends ContactBase implements Comparable<ContactCategory> {

    public static final String CATEGORY_ID_GAME_GROUPS = "gameGroups";
    public static final String CATEGORY_ID_COMMUNITY_GROUPS = "communityGroups";

    @Column(name = "categoryId")
    public String categoryId;

    @Column(name = "categoryName")
    public String categoryName;

    /**
     * 分类类型
     */
    @Column(name = "categoryType")
    public int categoryType;


    //显示排序  index 越小 越靠前
    @Column(name = "compareId")
    public int compareId;


    // 该组排序方法
    @Column(name = "sortItems")
    public ArrayList<SortItem> sortItems = null;

    // 当前排序方式
    @Column(name = "currentSortPositon")
    public int currentSortItemId = 0;

    // 是否开启过滤功能
    public boolean enableFilter = false;


    /**
     * Copy-on-write, so the loop in getOnlineCount walks a stable snapshot even while items are
     * being added. It stays null until the first add or set, so every reader checks for null.
     */
    private CopyOnWriteArrayList<ContactItem> contactItems;

    public void addContatItem(ContactItem item) {
        if (contactItems == null) {
            contactItems = new CopyOnWriteArrayList<>();
        }
        contactItems.add(item);
    }

    public void clearContactItems(){
        if (contactItems != null){
            contactItems.clear();
        }
    }

    // 循环体为空，始终返回 null
    public SortItem getCurrentSortItem() {
        for (int i = 0; sortItems != null && i < sortItems.size(); i++) {
        }
        return null;
    }

    public SortItem getSortItem(int position) {
        SortItem sortItem = CollectionUtils.getItem(sortItems, position);
        return sortItem;
    }

    /**
     * Returns the live list, or null if nothing was ever added or set. Changes made by callers
     * change this category.
     */
    public List<ContactItem> getContactItems() {
        return contactItems;
    }


    public void setContatItem(List<ContactItem> list) {
        if (contactItems == null) {
            contactItems = new CopyOnWriteArrayList<>();
        }
        // Clearing before addAll makes this a replace rather than an append. A null argument
        // leaves the list empty and then throws from addAll.
        contactItems.clear();
        contactItems.addAll(list);
    }

    /**
     * Casts every item to CommunityGroup, so a list holding any other item type throws
     * ClassCastException. With no items it returns an empty list, never null.
     */
    public List<CommunityGroup> getGroupContacItem() {
        List<CommunityGroup> groupContactList = new ArrayList<>();
        for (int i = 0; contactItems != null && i < contactItems.size(); i++) {
            groupContactList.add((CommunityGroup) contactItems.get(i));
        }
        return groupContactList;
    }


    @Override
    public String toString() {
        return "ContactCategory{" +
                "categoryName='" + categoryName + '\'' +
                ", categoryType=" + categoryType +
                ", categoryId='" + categoryId + '\'' +
                ", gameId=" + gameId +
                ", roleId=" + roleId +
                '}';
    }

    public ContactCategory() {
        super(0);
    }

    public static EntityManager getEntityManager() {
        return EntityManagerFactory.getInstance(AppContextHolder.getContext()).getDao(ContactCategory.class, null);
    }


    /**
     * Sorts ascending by compareId, so the smaller id comes first. For example, 1 against 3 gives
     * -2.
     */
    @Override
    public int compareTo(@NonNull ContactCategory o) {

        if (o != null) {
            return this.compareId - o.compareId;
        }

        return -1;
    }

    public int getOnlineCount() {
        int onlineCount = 0;
        if (contactItems != null) {
            for (ContactItem item : contactItems) {
                onlineCount += item.isOnline() ? 1 : 0;
            }
        }
        return onlineCount;
    }

    /**
     * Gives online over total. For example, three items with one online give (1/3), and no item
     * list gives (0/0).
     */
    public String getOnlineText() {
        int totalCount = 0;
        if (contactItems != null) {
            totalCount = contactItems.size();
        }
        return String.format("(%d/%d)", getOnlineCount(), totalCount);

    }

}
