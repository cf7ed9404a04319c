// Stand-in for Walle (com.meituan.android.walle, not served here): reads and rewrites the id-value pairs of an APK signing block.
package com.meituan.android.walle;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Layout (all little-endian): the block sits right before the ZIP central directory as
 * [u64 size][pairs: u64 length, u32 id, value][u64 size]["APK Sig Block 42"], where size counts
 * everything after the first size field. The end-of-central-directory record holds the central
 * directory offset, which moves when the block grows or shrinks.
 */
final class ApkSigningBlock {

    /** The pair id under which the channel JSON is stored. */
    static final int CHANNEL_ID = 0x71777777;

    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;

    private ApkSigningBlock() {
    }

    /** Offset of the end-of-central-directory record. */
    private static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            throw new IOException("not a zip file");
        }
        long maxCommentStart = Math.max(0, length - EOCD_MIN_SIZE - 0xffff);
        for (long pos = length - EOCD_MIN_SIZE; pos >= maxCommentStart; pos--) {
            file.seek(pos);
            if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) {
                file.seek(pos + 20);
                int commentLength = Short.reverseBytes(file.readShort()) & 0xffff;
                if (pos + EOCD_MIN_SIZE + commentLength == length) {
                    return pos;
                }
            }
        }
        throw new IOException("zip end of central directory not found");
    }

    private static long centralDirectoryOffset(RandomAccessFile file, long eocd) throws IOException {
        file.seek(eocd + 16);
        return Integer.reverseBytes(file.readInt()) & 0xffffffffL;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Start offset of the signing block, which ends where the central directory begins. */
    private static long blockStart(RandomAccessFile file, long cdOffset) throws IOException, SignatureNotFoundException {
        if (cdOffset < 32) {
            throw new SignatureNotFoundException("no APK signing block");
        }
        ByteBuffer footer = read(file, cdOffset - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!java.util.Arrays.equals(magic, MAGIC)) {
            throw new SignatureNotFoundException("no APK signing block");
        }
        long size = footer.getLong(0);
        long start = cdOffset - size - 8;
        if (size < 24 || start < 0) {
            throw new SignatureNotFoundException("bad APK signing block size " + size);
        }
        if (read(file, start, 8).getLong(0) != size) {
            throw new SignatureNotFoundException("APK signing block sizes differ");
        }
        return start;
    }

    /** The block's pairs in file order. */
    static Map<Integer, byte[]> readPairs(RandomAccessFile file) throws IOException, SignatureNotFoundException {
        long eocd = findEocd(file);
        long cdOffset = centralDirectoryOffset(file, eocd);
        long start = blockStart(file, cdOffset);
        ByteBuffer pairs = read(file, start + 8, (int) (cdOffset - 24 - start - 8));
        Map<Integer, byte[]> result = new LinkedHashMap<>();
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new IOException("bad APK signing block pair length " + length);
            }
            int id = pairs.getInt();
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            result.put(id, value);
        }
        return result;
    }

    /** Replaces the block's pairs with the given ones and moves the central directory after it. */
    static void writePairs(RandomAccessFile file, Map<Integer, byte[]> pairs) throws IOException, SignatureNotFoundException {
        long eocd = findEocd(file);
        long cdOffset = centralDirectoryOffset(file, eocd);
        long start = blockStart(file, cdOffset);
        byte[] tail = new byte[(int) (file.length() - cdOffset)];
        file.seek(cdOffset);
        file.readFully(tail);

        int pairsSize = 0;
        for (byte[] value : pairs.values()) {
            pairsSize += 12 + value.length;
        }
        long blockSize = pairsSize + 24L;
        ByteBuffer block = ByteBuffer.allocate((int) (blockSize + 8)).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize);
        for (Map.Entry<Integer, byte[]> pair : pairs.entrySet()) {
            block.putLong(pair.getValue().length + 4L);
            block.putInt(pair.getKey());
            block.put(pair.getValue());
        }
        block.putLong(blockSize);
        block.put(MAGIC);

        long newCdOffset = start + block.capacity();
        ByteBuffer tailBuffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        tailBuffer.putInt((int) (eocd - cdOffset) + 16, (int) newCdOffset);

        file.seek(start);
        file.write(block.array());
        file.write(tail);
        file.setLength(newCdOffset + tail.length);
    }
}
