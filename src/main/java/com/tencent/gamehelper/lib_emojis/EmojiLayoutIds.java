/*
 * Holds the three emoji layout resource ids (main, item and panel) as mutable static ints.
 */
package com.tencent.gamehelper.lib_emojis;

/**
 * Layout resource IDs of the emoji module.
 */

public abstract class EmojiLayoutIds {

    public static int emojiLayoutMain = 2131493460;

    public static int emojiLayoutItem = 2131493636;

    public static int emojiLayoutPanel = 2131493637;
}
