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
}
