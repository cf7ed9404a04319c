// Stand-in for the MNA ZTSDK download kit: ApkV2Signature, which reads the channel block from an APK's v2 signing block.
package com.tencent.mna.ztsdk.channel.v2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ApkV2Signature {
    /** The id the channel value is stored under in the signing block. */
    public static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    private ApkV2Signature() {
    }

    public static boolean isV2Apk(String path) {
        try {
            return signingBlock(path) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The channel bytes, or null when the signing block has none. */
    public static byte[] readChannelBytes(String path)
            throws ApkSignatureSchemeV2Verifier.SignatureNotFoundException, IOException {
        ByteBuffer pairs = signingBlock(path);
        if (pairs == null) {
            throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("no APK signing block in " + path);
        }
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                break;
            }
            int id = pairs.getInt();
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return value;
            }
        }
        return null;
    }

    /** The id-value pairs of the signing block, or null when the file has none. */
    private static ByteBuffer signingBlock(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long cdOffset = centralDirectoryOffset(file);
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            file.seek(cdOffset - 24);
            file.readFully(footer.array());
            long size = footer.getLong(0);
            if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI || size < 24
                    || size > cdOffset - 8 || size > Integer.MAX_VALUE) {
                return null;
            }
            ByteBuffer block = ByteBuffer.allocate((int) size - 24).order(ByteOrder.LITTLE_ENDIAN);
            file.seek(cdOffset - size);
            file.readFully(block.array());
            return block;
        }
    }

    /** Reads the end-of-central-directory record (searching back over a comment of up to 64 KiB). */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < 22) {
            return -1;
        }
        int window = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer tail = ByteBuffer.allocate(window).order(ByteOrder.LITTLE_ENDIAN);
        file.seek(length - window);
        file.readFully(tail.array());
        for (int i = window - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50 && (tail.getShort(i + 20) & 0xFFFF) == window - 22 - i) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }
}
