/*
 * How a group's avatar is drawn: DEFAULT shows the members' icons in the group avatar view.
 */
package com.tencent.gamehelper;

public enum GroupAvatarStyle {
    DEFAULT
}
