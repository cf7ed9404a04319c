/*
 * Collects bytes written in chunks into a growable array and hands out an exact-length copy;
 * DefaultResponseParser uses it to gather a response body.
 */
package com.tencent.bible.net.http;

public final class ByteArrayBuffer {
    private byte[] buffer;
    private int size;

    public ByteArrayBuffer(int capacity) {
        if (capacity < 0)
            throw new IllegalArgumentException(
                    "Buffer capacity may not be negative");

        this.buffer = new byte[capacity];
    }

    private void ensureCapacity(int size1) {
        // Grows to double the current length, or to the needed size if that is larger: length 4096
        // with 4000 used and a 4096-byte write gives max(8192, 8096) = 8192.
        byte[] buffer1 = new byte[Math.max(this.buffer.length << 1, size1)];
        System.arraycopy(this.buffer, 0, buffer1, 0, this.size);
        this.buffer = buffer1;
    }

    public void write(byte[] buff, int off, int len) {
        if (buff != null) {
            // The off+len<0 test catches int overflow of the end index; a null array is ignored
            // without error.
            if ((off < 0) || (off > buff.length) || (len < 0)
                    || ((off + len) < 0) || ((off + len) > buff.length)) {
                throw new IndexOutOfBoundsException();
            } else if (len != 0) {
                int newsize = this.size + len;
                if (newsize > this.buffer.length) {
                    ensureCapacity(newsize);
                }

                System.arraycopy(buff, off, this.buffer, this.size, len);
                this.size = newsize;
            }
        }
    }

    public byte[] toByteArray() {
        byte[] result = new byte[this.size];
        if (this.size > 0) {
            System.arraycopy(this.buffer, 0, result, 0, this.size);
        }

        return result;
    }
}
