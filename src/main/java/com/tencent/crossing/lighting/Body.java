/*
 * Payload that wraps an InputStream together with its content type, declared length and an
 * optional native handle. asByteArray and asString both drain the stream, so the content can be
 * read only once. toString leaves it unread. release closes the stream and disposes the native
 * handle, if there is one.
 */
package com.tencent.crossing.lighting;

import com.tencent.crossing.wrapper.InputStreamWrapper;
import com.tencent.crossing.wrapper.NativeStrongPointer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class Body {
  private static final String TAG = "Body";
  public static final String MIME_JSON = "application/json";

  private InputStream inputStream;
  String contentType;
  int contentLength;
  NativeStrongPointer nativeBody;

  private InputStreamWrapper inputStreamWrapper;

  public Body(InputStream inputStream, String contentType, int contentLength) {
    this.inputStream = inputStream;
    this.contentType = contentType;
    this.contentLength = contentLength;
    this.inputStreamWrapper = new InputStreamWrapper(inputStream);
  }

  public static Body createJsonBody(String jsonStr) {
    // getBytes uses the platform default charset, which is UTF-8 on Android. contentLength is
    // therefore a byte count, not a character count: "é" gives 2.
    byte[] byteArray = jsonStr.getBytes();
    InputStream inputStream = new ByteArrayInputStream(byteArray);

    Body body = new Body(inputStream, MIME_JSON, byteArray.length);
    return body;
  }

  public byte[] asByteArray() throws IOException {
    // Copies in 16 KiB chunks until read returns -1. It neither closes the stream nor checks the
    // result against contentLength.
    byte[] buf = new byte[16 * 1024];
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    while (true) {
      int len = inputStream.read(buf, 0, buf.length);
      if (len == -1) {
        break;
      }
      byteArrayOutputStream.write(buf, 0, len);
    }
    return byteArrayOutputStream.toByteArray();
  }

  public String asString() throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    int nRead;
    byte[] data = new byte[8192];

    try {
      // Same drain in 8 KiB chunks. Closing a ByteArrayOutputStream does not discard its bytes, so
      // toByteArray after the finally block still sees them.
      while ((nRead = inputStream.read(data)) != -1) {
        byteArrayOutputStream.write(data, 0, nRead);
      }
      byteArrayOutputStream.flush();
    } finally {
      byteArrayOutputStream.close();
    }

    byte[] byteArray = byteArrayOutputStream.toByteArray();
    // Always decoded as UTF-8, whatever contentType says.
    return new String(byteArray, Charset.forName("UTF-8"));
  }

  public int getContentLength() {
    return contentLength;
  }

  public String getContentType() {
    return contentType;
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public InputStreamWrapper getInputStreamWrapper() {
    return inputStreamWrapper;
  }

  /**
   * Close errors are ignored. Either part may be null, and the other part is still released.
   */
  public void release() {
    if (this.inputStream != null) {
      try {
        this.inputStream.close();
      } catch (IOException e) {
      }
    }
    if (this.nativeBody != null) {
      nativeBody.dispose();
    }
  }

  @Override
  public String toString() {
    String ss = null;
    try {
      // Shows the stream object rather than its content, so the stream is left unread for later
      // readers.
      ss = String.valueOf(inputStream);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "Body{" +
        "inputStream=" + ss +
        ", contentType='" + contentType + '\'' +
        ", contentLength=" + contentLength +
        '}';
  }
}
