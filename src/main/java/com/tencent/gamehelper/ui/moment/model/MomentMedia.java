/*
 * Plain holder of one media slot's fields, filled and read by other code.
 */
package com.tencent.gamehelper.ui.moment.model;

/**
 * 主页多媒体档位
 */
public class MomentMedia {
    public String url;
    public int count;

    public String name;
    public String description;
    public long timestamp;
    public int state;
    public int type;
    /** A photo of the photo wall: its moment, place in the moment, image addresses, size and text. */
    public long feedId;
    public int index;
    public String thumbnail;
    public String normalUrl;
    public int width;
    public int height;
    public String text;
}
