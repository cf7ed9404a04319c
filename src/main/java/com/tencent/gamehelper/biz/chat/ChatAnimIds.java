/*
 * Holds animation resource ids from R, for AnimationUtils.loadAnimation or window animation
 * styles.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatAnimIds {

    public static int newsBottomDialogEnterAnim = R.anim.news_bottom_dialog_enter_anim;

    public static int newsGroupFolderTextShowAnim = R.anim.news_group_folder_text_show_anim;

    public static int linkColorAttr = R.attr.link_color_attr;
}
