/*
 * Pairs a history type code with an InformationBean for the bible database's @Table entity. Both
 * fields are plain public columns, set together by the two-argument constructor or left at their
 * defaults.
 */
package com.tencent.gamehelper.model;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;

import java.io.Serializable;

/**
 * 历史记录实体
 */
@Table(version = 3)
public class InfoHistoryBean implements Serializable {
    /**
     * _id the column is the unique primary key
     */
    @Column2(strategy = 3)
    public long _id;

    @Column
    public int historytype;
    @Column
    public InformationBean informationBean;

    public InfoHistoryBean() {

    }

    public InfoHistoryBean(int historytype, InformationBean informationBean) {
        this.historytype = historytype;
        this.informationBean = informationBean;
    }
}
