/*
 * Holds four emoji icon drawable resource ids as public static ints; they are not final, so they
 * are read at run time.
 */
package com.tencent.gamehelper.lib_emojis;

/**
 * Drawable resource IDs of the emoji module.
 */

public abstract class EmojiDrawableIds {

    public static int emojiIconSmall = 2131231530;

    public static int emojiIconMedium = 2131231535;

    public static int emojiIconLarge = 2131231551;

    public static int emojiIconXLarge = 2131232292;
}
