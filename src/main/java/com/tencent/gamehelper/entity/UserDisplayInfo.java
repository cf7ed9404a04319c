/*
 * What a nickname header shows of a user: name, name colour, sex, avatar, and whether it sits on
 * the user's home page.
 */
package com.tencent.gamehelper.entity;

public class UserDisplayInfo {
    public String nickname;
    public String nicknameColor;
    public int sex;
    public String avatarUrl;
    public boolean showInHomePage;
}
