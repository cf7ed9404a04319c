/*
 * Plain holder for a topic entry; items starts as an empty list, so callers can add to it without
 * a null check.
 */
package com.tencent.gamehelper.ui.moment.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页话题
 * */
public class MomentTopic {
    public String title;
    public String description;
    public int count;
    public int type;
    public List items = new ArrayList();
    /** The photo wall's row: month heading, tip text and the photos of the row. */
    public String date;
    public String tip;
    /** 2 on the first row of a month, whose heading is shown. */
    public int dateFlag;
    public List<MomentMedia> mediaList = new ArrayList<>();
}
