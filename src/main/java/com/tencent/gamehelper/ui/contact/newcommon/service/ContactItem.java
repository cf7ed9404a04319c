/*
 * Abstract base for entries shown inside a category. It adds the categoryId link and the display
 * name to ContactBase, and each subclass decides its online state through isOnline.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Table;

import java.io.Serializable;

@Table(version = 1)
public abstract class ContactItem extends ContactBase implements Serializable {

    /**
     * 对应的好友类型 分组id
     */
    @Column(name = "categoryId")
    public String categoryId;

    /**
     * 好友名字
     */
    @Column(name = "friendName")
    public String friendName;

    public abstract boolean isOnline();


    public ContactItem(long userId) {
        super(userId);
    }
}
