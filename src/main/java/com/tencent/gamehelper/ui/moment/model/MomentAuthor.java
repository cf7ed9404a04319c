/*
 * Plain holder of an author's display fields, plus a mutable selected flag.
 */
package com.tencent.gamehelper.ui.moment.model;

/**
 * 主页主号的基本信息
 * */
public class MomentAuthor {
    public String title;
    public String url;
    public String avatar;
    public String nickname;
    public String summary;
    public long time;

    public boolean selected;
}
