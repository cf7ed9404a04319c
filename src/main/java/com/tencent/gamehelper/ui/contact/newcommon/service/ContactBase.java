/*
 * Shared persisted base holding the primary key plus the user, game and role ids. Every contact
 * type passes its userId through this constructor.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;

public abstract class ContactBase  {

    /**
     * 主键
     */
    @Column2(strategy = 3)
    public int _id;

    /**
     * 用户id
     */
    @Column(name = "userId")
    public long userId;

    /**
     * 对应的游戏id
     */
    @Column(name = "gameId")
    public int gameId;

    /**
     * 绑定的roleId
     */
    @Column(name = "roleId")
    public long roleId;

    public ContactBase(long userId) {
        this.userId = userId;
    }
}
