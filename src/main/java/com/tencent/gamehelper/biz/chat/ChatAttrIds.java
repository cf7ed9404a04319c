/*
 * Copies attribute resource ids from R into static fields, for use in styled-attribute and theme
 * lookups.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatAttrIds {

    public static int bannerShowIndicator = R.attr.banner_showIndicator;

    public static int fillColor = R.attr.fillColor;

    public static int gravity = R.attr.gravity;

    public static int seekBackgroundVisible = R.attr.seekBackgroundVisible;

    public static int finishEnterAnim = R.anim.finish_enter_anim;
    public static int finishExitAnim = R.anim.finish_exit_anim;
}
