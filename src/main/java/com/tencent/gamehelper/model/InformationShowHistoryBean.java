/*
 * Records that an information item was seen, shared or commented on, with a save time and title,
 * as a bible-database entity keyed by f_infoId. getEntityManager gives the DAO used to read and
 * write these rows.
 */
package com.tencent.gamehelper.model;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;
import com.tencent.bible.db.EntityManager;
import com.tencent.gamehelper.components.db.EntityManagerFactory;
import com.tencent.gamehelper.global.AppContextHolder;

/**
 * Description: 浏览历史纪录实体
 */
@Table(version = 2)
public class InformationShowHistoryBean {
    /**
     * the column is the unique primary key
     */
    @Column2(strategy = 1)
    public long f_infoId;
    @Column
    public long f_type = 1; //1 已看过， 2 已分享， 3 已评论
    @Column
    public long f_saveTime;//保存时间
    @Column
    public String f_title; //标题


    /**
     * Looks up the EntityManager for this class through the factory on each call.
     */
    public static EntityManager getEntityManager() {
        return EntityManagerFactory.getInstance(AppContextHolder.getContext())
                .getDao(InformationShowHistoryBean.class, null);
    }
}
