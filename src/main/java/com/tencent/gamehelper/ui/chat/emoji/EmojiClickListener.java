/*
 * Receives the emoji clicked in an emoji grid; it is the ListenerSetter the grid adapter calls.
 */
package com.tencent.gamehelper.ui.chat.emoji;

public interface EmojiClickListener extends ListenerSetter {
    void onEmojiClick(EmojiEntry entry);

    @Override
    default void setListener(EmojiEntry entry) {
        onEmojiClick(entry);
    }
}
