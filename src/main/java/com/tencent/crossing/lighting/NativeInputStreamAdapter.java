/*
 * InputStream whose reads go through JNI to a native stream. Bulk reads use one reused 8 KiB
 * direct ByteBuffer. The buffer is cleared, the native side fills up to len bytes, and the count
 * it returns is copied into the caller's array. owner is only held as a reference and is never
 * disposed here.
 */
package com.tencent.crossing.lighting;

import com.tencent.crossing.wrapper.NativeStrongPointer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class NativeInputStreamAdapter extends InputStream {

  private NativeStrongPointer nativeInput;
  private NativeStrongPointer owner;

  private native int nativeAvailable() throws IOException;

  private native void nativeClose() throws IOException;

  private native int nativeReadByte() throws IOException;

  private native int readInByteBuffer(int len, ByteBuffer byteBuffer) throws IOException;

  private native int nativeSkip(long n) throws IOException;

  @Override
  public int available() throws IOException {
    return nativeAvailable();
  }

  @Override
  public void close() throws IOException {
    // Closes the native stream before disposing the nativeInput handle, so nativeClose still has a
    // live handle.
    nativeClose();
    if (nativeInput != null) {
      nativeInput.dispose();
    }
  }

  @Override
  public int read() throws IOException {
    return nativeReadByte();
  }

  @Override
  public int read(byte[] b) throws IOException {
    ((Buffer) mByteBuffer).clear();
    int result = readInByteBuffer(Math.min(b.length, mByteBuffer.capacity()), mByteBuffer);
    // A count of 0 or -1 copies nothing, and -1 is passed through as end of stream.
    if (result > 0) {
      mByteBuffer.get(b, 0, result);
    }
    return result;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    ((Buffer) mByteBuffer).clear();
    int result = readInByteBuffer(Math.min(len, mByteBuffer.capacity()), mByteBuffer);
    if (result > 0) {
      // Copies into b starting at off. The native side received len capped at the buffer capacity,
      // not the space left in b.
      mByteBuffer.get(b, off, result);
    }
    return result;
  }

  private NativeInputStreamAdapter(NativeStrongPointer nativeInput, NativeStrongPointer owner) {
    this.nativeInput = nativeInput;
    this.owner = owner;
  }

  @Override
  public long skip(long n) throws IOException {
    return nativeSkip(n);
  }

  /**
   * Reusing buffer for temp storing
   */
  private ByteBuffer mByteBuffer = ByteBuffer.allocateDirect(8 * 1024);
}
