/*
 * One row of the role management panel: either a header (icon, title, subtitle) or a role with
 * its name, icon, tags and whether it shows an arrow.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

public class RoleItem {
    public boolean isHeader;
    public String iconUrl;
    public String title;
    public String subtitle;

    public long roleId;
    public String roleName;
    public String roleIcon;
    public int roleIconId;
    public boolean isMainRole;
    public String[] roleTextArray;
    public String areaName;
    public int job = -1;
    public String[] tags;
    public boolean showArrow;
}
