/*
 * One section of the contact lists (friends, groups, chat rooms, circles, officials...): its title,
 * online and total counts, kind (type), position (order), the group contact or circle it stands for,
 * and the sort options the server offers for it.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactCategory implements Serializable {

    /** One sort option of a category, as the server's sortKeys name it. */
    public static class SortItem implements Serializable {
        public int id;
        public String name;

        public SortItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public String name;
    public int currOnline;
    public int total;
    public int type;
    public int order;
    /** The group contact this category stands for, if any. */
    public Contact con;
    public Circle circle;
    public ArrayList<SortItem> sortItems;
    public SortItem currentSortItem;
    public int chatRoomType;
    public int mSexType;
    public int mFollowType;
    public List<ContactCategory> mThumbList = new ArrayList<>();

    public ContactCategory() {
    }

    public ContactCategory(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public ContactCategory(String name, int currOnline, int type) {
        this(name, type);
        this.currOnline = currOnline;
    }

    public ContactCategory(String name, int currOnline, int total, int type) {
        this(name, type);
        this.currOnline = currOnline;
        this.total = total;
    }

    public ContactCategory(String name, int currOnline, int total, int type, int order) {
        this(name, currOnline, total, type);
        this.order = order;
    }
}
