/*
 * Counts text positions the way the moment editor's span records measure them: one per code point,
 * so an emoji of two chars counts once.
 */
package com.tencent.gamehelper.utils;

import java.util.List;

public class TextPositionUtils {

    public static int countPosition(CharSequence text) {
        if (text == null)
            return 0;
        return Character.codePointCount(text, 0, text.length());
    }

    /**
     * The position at the end of text, the content before the insert point; the span records
     * already use the same measure, so they need no adjustment.
     */
    public static int countSpanPosition(String text, List<?> spans) {
        return countPosition(text);
    }
}
