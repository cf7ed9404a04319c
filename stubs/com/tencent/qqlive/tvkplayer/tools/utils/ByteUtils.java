// Stand-in for the TVK player's ByteUtils: number parsing, splitting, gzip and flow ids.
package com.tencent.qqlive.tvkplayer.tools.utils;

import com.tencent.qqlive.tvkplayer.tools.log.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class ByteUtils {
    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static String[] split(String value, String separator) {
        if (value == null || value.isEmpty()) {
            return new String[0];
        }
        return value.split(java.util.regex.Pattern.quote(separator));
    }

    public static String newFlowId() {
        return UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Logs a long text in pieces of at most pieceLength characters. */
    public static void logLongString(String text, int pieceLength, Logger2 logger) {
        if (text == null) {
            return;
        }
        for (int offset = 0; offset < text.length(); offset += pieceLength) {
            logger.info(text.substring(offset, Math.min(text.length(), offset + pieceLength)));
        }
    }
}
