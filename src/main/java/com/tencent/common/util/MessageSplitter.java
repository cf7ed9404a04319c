package com.tencent.common.util;

import java.util.function.Consumer;

/**
 * Cuts a long message into segments short enough for one logcat line each. The header goes
 * before the first segment; cuts fall on a line break where one is near.
 */
public class MessageSplitter {

    static final int MAX_SEGMENT = 3000;

    public static void splitMessage(String message, String header, Consumer<String> consumer) {
        if (consumer == null) {
            return;
        }
        String text = (header == null ? "" : header) + (message == null ? "" : message);
        int start = 0;
        while (start < text.length()) {
            int end = Math.min(start + MAX_SEGMENT, text.length());
            if (end < text.length()) {
                int newline = text.lastIndexOf('\n', end);
                if (newline > start + MAX_SEGMENT / 2) {
                    end = newline + 1;
                }
            }
            consumer.accept(text.substring(start, end));
            start = end;
        }
    }
}
