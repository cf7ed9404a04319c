/*
 * Reads one zip entry's stored bytes from a RandomAccessFile. It stops once bytesRead reaches
 * endPosition, decrypts in place whenever the entry has a decrypter, and moves on to the next part
 * file when a split archive ends mid-read. All reads pass through read(byte[], int, int), which
 * clamps the length, reads while locked on the file, decrypts, and then advances bytesRead. For
 * AES entries the single-byte read() serves bytes from a 16-byte block refilled by that same path;
 * otherwise it reads through a one-byte buffer.
 */
package com.tencent.mna.ztsdk.zip;

import java.io.IOException;
import java.io.RandomAccessFile;

import mna.net.lingala.zip4j.exception.ZipException;

public class ZipAesInputStream extends ResourceIdsType05 {
    private RandomAccessFile file;
    private long bytesRead;
    /**
     * bytesRead starts at 0, so this works as the number of bytes the stream may return rather
     * than as a file offset.
     */
    private long endPosition;
    private UnzipEngine entry;
    private Decrypter decrypter;

    private byte[] oneByte = new byte[1];
    private byte[] blockBuffer = new byte[16];
    private int blockPos = 0;
    private boolean aesEnabled = false;
    private int lastReadCount = -1;


    @Override
    public void seek(long position) throws IOException {
        // Moves only the file pointer; bytesRead stays the same, so the remaining-byte limit is
        // unchanged.
        file.seek(position);
    }


    @Override
    public int read() throws IOException {
        if (bytesRead >= endPosition && (!aesEnabled || blockPos == 0 || blockPos >= lastReadCount)) {
            return -1;
        }
        if (!aesEnabled) {
            return (read(oneByte, 0, 1) == -1) ? -1 : oneByte[0] & 0xff;
        }
        // AES data is read and decrypted in 16-byte blocks
        if (blockPos == 0 || blockPos == 16) {
            if (read(blockBuffer) == -1) {
                return -1;
            }
            blockPos = 0;
        }

        return blockBuffer[blockPos++] & 0xff;
    }

    @Override
    public UnzipEngine getEntry() {
        return entry;
    }

    @Override
    public int read(byte[] buff) throws IOException {
        return read(buff, 0, buff.length);
    }

    @Override
    public int read(byte[] buff, int offset, int len) throws IOException {
        long diff = (endPosition - bytesRead);
        // Example: endPosition 100, bytesRead 95 and len 16 give len 5; with bytesRead at 100 the
        // call returns -1.
        if (len > diff) {
            len = (int) diff;
            if (len == 0) {
                return -1;
            }
        }
        // The lock is on the current file object, and the field may be reassigned inside, so later
        // calls lock the next part file.
        synchronized (file) {
            lastReadCount = file.read(buff, offset, len);
            // A short read on a split archive continues in the next part file
            if (lastReadCount < len && entry.getZipModel().isSplitArchive()) {
                file.close();
                file = entry.openNextSplitFile();
                // A read that hit end of file returned -1; counting it as 0 lets the next part
                // fill the buffer from offset onward.
                if (lastReadCount < 0) {
                    lastReadCount = 0;
                }
                int newLen = file.read(buff, offset + lastReadCount, len - lastReadCount);
                if (newLen > 0) {
                    lastReadCount += newLen;
                }
            }
        }
        // Only bytes actually read are decrypted and counted; a 0 or -1 result is returned as is
        // and leaves bytesRead unchanged.
        if (lastReadCount > 0) {
            if (decrypter != null) {
                try {
                    decrypter.decryptData(buff, offset, lastReadCount);
                } catch (ZipException e) {
                    throw new IOException(e.getMessage());
                }
            }
            bytesRead += (long) lastReadCount;
        }
        return lastReadCount;
    }

    public ZipAesInputStream(RandomAccessFile file, long startPosition, long endPosition, UnzipEngine entry) {
        super();
        this.file = file;
        this.entry = entry;
        this.decrypter = entry.getDecrypter();
        this.bytesRead = 0;
        this.endPosition = endPosition;
        // Only encrypted entries with encryption method 99 put read() into 16-byte block mode;
        // other entries with a decrypter are still decrypted, one byte per call.
        aesEnabled = entry.getFileHeader().isEncrypted() && entry.getFileHeader().getEncryptionMethod() == 99;
    }

    public int available() {
        long available = endPosition - bytesRead;
        // Clamped for the int return type: 3,000,000,000 remaining bytes report Integer.MAX_VALUE.
        return available > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) available;
    }

    public void close() throws IOException {
        file.close();
    }


    public long skip(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException();
        }
        // Example: with 90 of 100 bytes read, skip(50) returns 10 and bytesRead becomes 100.
        if (n > endPosition - bytesRead) {
            n = endPosition - bytesRead;
        }
        long remaining = n;
        while (remaining > 0 && read() != -1) {
            remaining--;
        }
        return n - remaining;
    }
}
