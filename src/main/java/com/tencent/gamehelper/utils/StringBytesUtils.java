/*
 * Measures and trims text by UTF-8 byte length, and adjusts byte positions for links whose stored
 * length differs from their text form. calcEmojiAdjustedIndex builds on getEmojiByteLength and
 * utf8Length. limitUtf8Length cuts only at whole characters and never splits a surrogate pair.
 */
package com.tencent.gamehelper.utils;

import android.text.TextUtils;

import com.tencent.gamehelper.ui.chat.emoji.TextLink;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class StringBytesUtils {

    /**
     * Returns the UTF-8 size of the link's text form minus its stored length. For example, type 1
     * maps to "em" (2 bytes), so a stored length of 4 gives -2; other types use empty text and
     * give minus the length.
     */
    public static int getEmojiByteLength(TextLink emoji) {
        String text;
        switch (emoji.type) {
            case 1: text = "em"; break;
            case 5:
            case 16: text = CommonUtils.parseUserName(emoji.info); break;
            case 17:
            case 23: text = "" + emoji.info; break;
            default: text = ""; break;
        }
        return utf8Length(text) - emoji.length;
    }

    /**
     * Walks the links in list order and stops at the first one at or past the running result, so
     * the list must be sorted by position. Example: 10 bytes of text with the type-1 link above at
     * position 2 gives 10 - (-2) = 12.
     */
    public static int calcEmojiAdjustedIndex(CharSequence text, List<TextLink> emojiList) {
        int result = utf8Length(text);
        for (TextLink emoji: emojiList) {
            if (emoji.start >= result) {
                break;
            } else {
                result -= getEmojiByteLength(emoji);
            }
        }

        return result;
    }

    public static int utf8Length(CharSequence txt) {
        if (txt == null || TextUtils.isEmpty(txt)) {
            return 0;
        }
        return txt.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    public static String decodeUtf8Range(byte[] utf8Bytes, int start, int end) {
        // Copies bytes from start up to but not including end; end below start throws, and a cut
        // inside a multi-byte character decodes to replacement characters.
        byte[] newBytes = new byte[end - start];
        for (int i =  start, j = 0; i < end; i++, j++) {
            newBytes[j] = utf8Bytes[i];
        }
        return new String(newBytes, StandardCharsets.UTF_8);
    }

    /**
     * Returns the string itself when it already fits; a negative limit throws
     * IndexOutOfBoundsException.
     */
    public static String limitUtf8Length(String txt, int maxUtf8Length) {
        if (utf8Length(txt) <= maxUtf8Length) {
            return txt;
        } else {
            return truncateUtf8(txt, maxUtf8Length);
        }
    }

    private static String truncateUtf8(String txt, int maxUtf8Length) {
        if (maxUtf8Length < 0)
            throw new IndexOutOfBoundsException();
        int len = txt.length();
        int utf8Length = 0;
        // Counts bytes per char as UTF-8 would. A surrogate pair counts 4, and its low half is
        // skipped only if the pair fits. Example: for "a" + one supplementary character + "b", a
        // limit of 4 returns "a" and a limit of 5 returns the first three chars.
        for (int i = 0; i < len; i++) {
            char c = txt.charAt(i);
            if (c < 0x80) {
                utf8Length += 1;
            } else if (c < 0x800) {
                utf8Length += 2;
            } else {
                if (c < Character.MIN_SURROGATE || c > Character.MAX_SURROGATE) {
                    utf8Length += 3;
                } else {
                    int codePoint = txt.codePointAt(i);
                    if (codePoint >= Character.MIN_SUPPLEMENTARY_CODE_POINT) {
                        utf8Length += 4;
                        i += utf8Length > maxUtf8Length ? 0 : 1;
                    } else {
                        utf8Length += 3;
                    }
                }
            }

            if (utf8Length > maxUtf8Length) {
                return txt.substring(0, i);
            }
        }
        return txt;
    }

    public static String decodeBytes(byte[] utf8Bytes, int start, int end) { return decodeUtf8Range(utf8Bytes, start, end); }
}
