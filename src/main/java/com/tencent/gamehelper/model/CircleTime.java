/*
 * CircleTime is a stored pair of a circle id and a timestamp. The id column is named through
 * CIRCLE_TIME_ID so other code can refer to that column by the same constant.
 */
package com.tencent.gamehelper.model;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;

@Table(version = 1)
public class CircleTime {

    public static final String CIRCLE_TIME_ID = "cirId";

    @Column2(name = CIRCLE_TIME_ID, strategy = 1)
    public long cirId;

    @Column
    public long timestamp;

    public CircleTime() {

    }

    public CircleTime(long id, long time) {

        this.cirId = id;
        this.timestamp = time;
    }
}
