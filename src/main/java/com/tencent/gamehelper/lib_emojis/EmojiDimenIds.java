/*
 * Holds the emoji panel height dimension resource id as a mutable static int.
 */
package com.tencent.gamehelper.lib_emojis;

/**
 * Dimension resource IDs of the emoji module.
 */

public abstract class EmojiDimenIds {

    public static int emojiPanelHeight = 2131165381;
}
