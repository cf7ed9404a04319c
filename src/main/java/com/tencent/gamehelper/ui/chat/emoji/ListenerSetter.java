/*
 * Single-method contract for setting a listener from an EmojiEntry.
 */
package com.tencent.gamehelper.ui.chat.emoji;

public interface ListenerSetter {
    void setListener(EmojiEntry entry);
}
