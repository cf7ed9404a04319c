// Stand-in for Shiply upgrade (com.tencent.shiply.utils.ZipUtils): reads the zip end-of-central-directory record.
package com.tencent.shiply.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public final class ZipUtils {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;

    private ZipUtils() {
    }

    /** Offset of the central directory of the zip in fc. */
    public static long getCentralDirOffset(FileChannel fc) throws IOException, SignatureNotFoundException {
        long size = fc.size();
        if (size < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("file too short for a zip: " + size);
        }
        int tail = (int) Math.min(size, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        ByteBuffer buf = ByteBuffer.allocate(tail).order(ByteOrder.LITTLE_ENDIAN);
        fc.position(size - tail);
        while (buf.hasRemaining() && fc.read(buf) >= 0) {
            // read the whole tail
        }
        buf.flip();
        for (int pos = tail - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (buf.getInt(pos) == EOCD_SIGNATURE) {
                int commentLength = buf.getShort(pos + 20) & 0xffff;
                if (pos + EOCD_MIN_SIZE + commentLength == tail) {
                    return buf.getInt(pos + 16) & 0xffffffffL;
                }
            }
        }
        throw new SignatureNotFoundException("zip end of central directory not found");
    }
}
