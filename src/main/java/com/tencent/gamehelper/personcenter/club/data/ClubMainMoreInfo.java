package com.tencent.gamehelper.personcenter.club.data;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;

@Table(version = 1)
public class ClubMainMoreInfo {
    @Column
    public String moreid;
    @Column
    public String moreStr;
    @Column
    public int moretype;
    @Column2(strategy = 3)
    private long _id;
}
