// Stand-in for Walle (com.meituan.android.walle, not served here): stores or removes the channel JSON in an APK's signing block.
package com.meituan.android.walle;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

public final class ChannelWriter {

    private ChannelWriter() {
    }

    /** Stores channel and extraInfo, replacing any channel entry already there. */
    public static void put(File apkFile, String channel, Map<String, String> extraInfo) throws IOException, SignatureNotFoundException {
        byte[] json;
        try {
            json = ChannelReader.toJson(channel, extraInfo);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "rw")) {
            Map<Integer, byte[]> pairs = ApkSigningBlock.readPairs(file);
            pairs.put(ApkSigningBlock.CHANNEL_ID, json);
            ApkSigningBlock.writePairs(file, pairs);
        }
    }

    /** Drops the channel entry; a file without one is left as it is. */
    public static void remove(File apkFile) throws IOException, SignatureNotFoundException {
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "rw")) {
            Map<Integer, byte[]> pairs = ApkSigningBlock.readPairs(file);
            if (pairs.remove(ApkSigningBlock.CHANNEL_ID) != null) {
                ApkSigningBlock.writePairs(file, pairs);
            }
        }
    }
}
