/*
 * Reads a channel ID stored inside an APK file. readChannelComment picks where to read by
 * signature scheme: for an APK that ApkV2Signature reports as v2 it asks for the channel bytes,
 * otherwise it reads the ZIP end-of-central-directory comment. ChannelComment.parse decodes those
 * bytes as a magic value, a length, a UTF-8 properties block and optional trailing bytes.
 * getChannelId returns the channelId property, or null when any step finds nothing.
 */
package com.tencent.mna.ztsdk.c;

import android.util.Log;

import com.tencent.mna.ztsdk.channel.v2.ApkSignatureSchemeV2Verifier;
import com.tencent.mna.ztsdk.channel.v2.ApkV2Signature;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

/**
 * Apk渠道解析
 */
public final class ApkChannelReader {

    public static final String CHANNEL_ID_KEY = "channelId";

    public static final String CHANNEL_TAG = "CHANNEL";

    /**
     * Apk文件读取的channel-key
     */
    private static class ChannelComment {

        /**
         * parse compares the first two bytes of the input with MAGIC, laid out low byte first just
         * as TwoByteValue.toBytes writes it.
         */
        private static final TwoByteValue MAGIC = new TwoByteValue(0x96FA);

        /**
         * p stays empty unless parse loads a properties block, so lookups on a rejected comment
         * return null.
         */
        private final Properties p = new Properties();
        private byte[] otherData;

        /**
         * @param data comment的提取
         * @throws IOException
         */
        void parse(byte[] data) throws IOException {

            // Layout: 2 magic bytes, a 2-byte little-endian length n, n bytes of properties text,
            // then any extra bytes. For example, 12 bytes with n = 6 give 6 bytes of properties
            // and 2 bytes in otherData.
            if (data == null) {
                Log.d(CHANNEL_TAG, " decode data is null ");
                return;
            }

            ByteBuffer buf = ByteBuffer.wrap(data);
            int headLength = MAGIC.toBytes().length;
            if (data.length < headLength) {
                Log.e(CHANNEL_TAG, "decode data.length < headLength");
                return;
            }
            byte[] magicBytes = new byte[headLength];
            buf.get(magicBytes);
            TwoByteValue magic = new TwoByteValue(magicBytes);
            if (!MAGIC.equals(magic)) {
                Log.e(CHANNEL_TAG, "decode unknow protocol");
                return;
            }
            // At least one byte must follow the length field, so input of 4 bytes or fewer stops
            // here and leaves p empty.
            if (data.length - headLength <= 2) {
                Log.e(CHANNEL_TAG, "decode data.length - headLength <= 2");
                return;
            }
            byte[] lenBytes = new byte[2];
            buf.get(lenBytes);
            TwoByteValue len = new TwoByteValue(lenBytes);
            // A length that runs past the end of data is refused. For example, 10 bytes leave 6
            // after the header, so n = 7 is rejected.
            if (data.length - headLength - 2 < len.getValue()) {
                Log.e(CHANNEL_TAG, "decode data.length - headLength - 2 <= len");
                return;
            }
            byte[] entry = new byte[len.getValue()];
            buf.get(entry);
            p.load(new InputStreamReader(new ByteArrayInputStream(entry), StandardCharsets.UTF_8));
            // Bytes after the properties block are kept as otherData; when there are none,
            // otherData stays null.
            if (data.length - headLength - len.getValue() - 2 > 0) {
                otherData = new byte[data.length - headLength - len.getValue() - 2];
                buf.get(otherData);
            }
        }

        @Override
        public String toString() {
            return "ZIPComment [p=" + p + ", otherData=" + Arrays.toString(otherData) + "]";
        }
    }

    private static ChannelComment readChannelComment(String file) throws IOException {
        byte[] comment = null;

        ChannelComment zipComment = new ChannelComment();
        // For a v2 APK, the bytes come from ApkV2Signature.readChannelBytes; any other APK falls
        // back to the ZIP comment.
        if (ApkV2Signature.isV2Apk(file)) {
            Log.d(CHANNEL_TAG, "ApkChannelTool is V2Apk");
            //v2
            try {
                comment = ApkV2Signature.readChannelBytes(file);
            } catch (ApkSignatureSchemeV2Verifier.SignatureNotFoundException exception) {
                Log.d(CHANNEL_TAG, exception.toString());
                exception.printStackTrace();
            }
        } else {
            //v1
            Log.d(CHANNEL_TAG, "ApkChannelTool is V1Apk");
            comment = ZipEocdCommentReader.readComment(file);


        }
        if (comment != null) {
            try {
                // Only ProtocolException is caught here; other IOExceptions from parsing, and from
                // reading the file above, reach getChannelId's caller.
                zipComment.parse(comment);
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(CHANNEL_TAG, "comment is null");
        }

        return zipComment;
    }

    /**
     * 读取apk中的ChannelID
     *
     * @param apkPath
     * @return
     */
    public static String getChannelId(final String apkPath) throws IOException {
        String channelId = null;

        ChannelComment cmt = readChannelComment(apkPath);

        Log.d(CHANNEL_TAG, cmt.toString());
        // getProperty yields null when no channelId key was loaded, which is also the result for a
        // missing or rejected comment.
        channelId = cmt.p.getProperty(CHANNEL_ID_KEY);

        Log.d(CHANNEL_TAG, cmt.toString());
        return channelId;
    }


}
