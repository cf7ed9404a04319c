/*
 * Holds one schedule-page title entry for the local cache. It has no parsing of its own, so
 * callers set its fields directly, and _id is the annotated key.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;

/**
 * 赛程页标题数据实体,本地缓存用
 */
@Table(version = 1)
public class ScheduleCourseTitileInfo {

    @Id(strategy = 1)
    public long _id;

    @Column
    public long timestamp;

    @Column
    public String timedata;

    @Column
    public String timeweek;

    @Column
    public int istoday;
}
