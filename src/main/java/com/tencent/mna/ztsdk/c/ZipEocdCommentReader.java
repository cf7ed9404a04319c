/*
 * Extracts the archive comment from a ZIP or APK file. It scans backwards from the end for the
 * end-of-central-directory signature, then reads the comment length and the comment bytes stored
 * after it. readComment opens and closes the file, and findComment does the scan.
 */
package com.tencent.mna.ztsdk.c;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

/**
 * 提取出zip EOCD中的注释信息。
 */

public final class ZipEocdCommentReader {

    private static final FourByteValue EOCD_SIGNATURE = new FourByteValue(0x06054b50L);

    /**
     * The fixed part of the record is 22 bytes, so the scan starts where a record with an empty
     * comment would begin.
     */
    private static final int EOCD_MIN_SIZE = 22;

    private static final int DIR_ENTRY_SIZE = 16;

    /**
     * @param file
     * @throws IOException
     */
    public static byte[] readComment(String file) throws IOException {
        byte[] result = null;
        // A null or empty path returns null without opening the file, and a zero-length file
        // returns null too.
        if (file != null && file.length() > 0) {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            long rafLength = raf.length();
            if (rafLength == 0) {
                raf.close();
                System.out.println("ERROR:[ZipEocdCommentTool]Your file length is zero!");
                return null;
            }

            try {
                result = findComment(raf);
            } finally {
                raf.close();
            }
        }
        return result;
    }

    // 根据ZIP,APK 结构从文件末尾向前找EOCD，再读取comment
    private static byte[] findComment(RandomAccessFile raf) throws IOException {
        long eocdStart = raf.length() - EOCD_MIN_SIZE;

        raf.seek(eocdStart);
        int oneByte = -1;
        byte[] buf = EOCD_SIGNATURE.toBytes();
        boolean eocdFound = false;
        byte[] comment = null;
        // Each step tests for the four signature bytes at eocdStart. On a miss, eocdStart moves
        // back one byte and the position is reset, which discards any bytes a partial match
        // consumed.
        while ((oneByte = raf.read()) != -1) {
            if (oneByte == buf[0] && raf.read() == buf[1] && raf.read() == buf[2]
                    && raf.read() == buf[3]) {

                // comment length
                raf.seek(eocdStart + DIR_ENTRY_SIZE + 4);
                byte[] entriesCountBuffer = new byte[2];
                raf.readFully(entriesCountBuffer);
                TwoByteValue shortValue = new TwoByteValue(entriesCountBuffer);

                int dirEntries = shortValue.getValue();
                // A zero-length comment returns null, the same as having no comment.
                if (dirEntries == 0) {
                    return null;
                }

                eocdFound = true;

                comment = new byte[dirEntries];
                // After the length field, the read position sits at offset 22, where the comment
                // bytes begin.
                raf.read(comment);

                break;
            }

            eocdStart--;
            raf.seek(eocdStart);
        }

        if (!eocdFound) {
            throw new ZipException("archive is not a ZIP archive");
        }

        return comment;
    }
}
