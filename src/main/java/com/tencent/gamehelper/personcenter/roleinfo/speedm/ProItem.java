/*
 * Plain holder for one favorites entry, filled in by MyFavoritesData.fromJson.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

public class ProItem {
    public String title;
    public String name; // 具体的名称
    public String level;
    public String pic;
    public int hide;
    public String total; //总场次
    public long roleId;
}
