package com.tencent.gamehelper.ui.region.model;

/**
 * 图片
 */

public class PicItem {
    /* 图片url */
    public String url;
    /* 图片索引 */
    public int index;
    /* 加锁状态 */
    public int lock;
}
