/*
 * Wraps an InputStream behind int and long results, turning each IOException into a logged error
 * and a -1 return. It reads at most 8 KB per call into the array behind a reusable ByteBuffer.
 */
package com.tencent.crossing.wrapper;

import com.tencent.crossing.CrossingManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 包装InputStream
 */
public class InputStreamWrapper {

    private static final String TAG = "InputStreamWrapper";
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Allocated once per wrapper and reused by every read, so each readInByteBuffer overwrites the
     * previous contents.
     */
    private final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    private final InputStream inputStream;

    public InputStreamWrapper(InputStream stream) {
        this.inputStream = stream;
    }

    public int available() {
        try {
            return inputStream.available();
        } catch (IOException e) {
            CrossingManager.getLogger().e(TAG, "skip failed!" + e);
            return -1;
        }
    }

    public void close() {
        try {
            inputStream.close();
        } catch (IOException e) {
            CrossingManager.getLogger().e(TAG, "close failed!" + e);
        }
    }

    // reads at most BUFFER_SIZE bytes into byteBuffer
    public int readInByteBuffer(int requiredBytes) {
        // clear the byteBuffer before reading into it
        ((Buffer) byteBuffer).clear();

        // Caps the request: asking for 20000 bytes reads at most 8192, and the stream may return
        // fewer.
        int bytes = Math.min(requiredBytes, BUFFER_SIZE);
        int readedBytes = -1;
        byte[] buffer = byteBuffer.array();

        try {
            readedBytes = inputStream.read(buffer, byteBuffer.arrayOffset(), bytes);
        } catch (IOException e) {
            CrossingManager.getLogger().e(TAG, "readInByteBuffer failed!" + e);
        }

        // -1 at EOF or on error
        return readedBytes;
    }

    public long skip(int bytes) {
        try {
            // Returns the number of bytes actually skipped, which can be less than requested, or
            // -1 on IOException.
            return inputStream.skip(bytes);
        } catch (IOException e) {
            CrossingManager.getLogger().e(TAG, "skip failed!" + e);
            return -1L;
        }
    }
}
