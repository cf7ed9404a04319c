/*
 * Holds seven view id resource values for the emoji module. The fields are not final, so they are
 * not compile-time constants and cannot serve as switch case labels.
 */
package com.tencent.gamehelper.lib_emojis;

/**
 * View ID resources of the emoji module.
 */

public abstract class EmojiIdIds {

    public static int emojiIdFirst = 2131297572;

    public static int emojiIdSecond = 2131297573;

    public static int emojiIdThird = 2131297574;

    public static int emojiIdFourth = 2131297576;

    public static int emojiIdFifth = 2131297577;

    public static int emojiIdSixth = 2131298313;

    public static int emojiIdSeventh = 2131300270;
    public static int emojiGrid = R.id.emoji_grid;
    public static int emojiIcon = R.id.emoji_icon;
    public static int groupIcon = R.id.group_icon;
    public static int groupJumpButton = R.id.group_jump_button;
    public static int groupMaskLayout = R.id.group_mask_layout;
    public static int groupName = R.id.group_name;
}
