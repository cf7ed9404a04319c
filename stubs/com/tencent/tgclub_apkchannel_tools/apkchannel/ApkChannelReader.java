// Stand-in for the maker's APK channel tool: reads the channel properties from the APK's zip comment.
package com.tencent.tgclub_apkchannel_tools.apkchannel;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ApkChannelReader {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    /** The properties in the zip comment ("key=value" lines), or null when the APK has no comment. */
    public static ApkChannelInfo read(String apkPath) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apkPath, "r")) {
            long length = file.length();
            // the end-of-central-directory record sits at most 64 KiB (the longest comment) from the end
            for (long pos = length - EOCD_SIZE; pos >= 0 && pos >= length - EOCD_SIZE - 0xFFFF; pos--) {
                file.seek(pos);
                if (Integer.reverseBytes(file.readInt()) != EOCD_SIGNATURE) {
                    continue;
                }
                file.seek(pos + EOCD_SIZE - 2);
                int commentLength = Short.reverseBytes(file.readShort()) & 0xFFFF;
                if (commentLength == 0 || pos + EOCD_SIZE + commentLength != length) {
                    return null;
                }
                byte[] comment = new byte[commentLength];
                file.readFully(comment);
                Properties properties = new Properties();
                properties.load(new StringReader(new String(comment, StandardCharsets.UTF_8)));
                return new ApkChannelInfo(properties);
            }
        }
        return null;
    }
}
