/*
 * Wraps another RequestBody, passing its content type and length through, and sends its bytes
 * through a sink that forwards each write and tracks the total length and bytes written. The
 * wrapping sink is created on the first writeTo and kept for later calls.
 */
package com.tencent.bible.net.http.okhttp;

import com.tencent.bible.net.http.HttpEntity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody
  extends RequestBody
{
  private final RequestBody delegate;
  private BufferedSink bufferedSink;
  
  public ProgressRequestBody(RequestBody requestBody, HttpEntity httpEntity)
  {
    this.delegate = requestBody;
  }
  
  private Sink wrapSink(Sink sink)
  {
    return new ForwardingSink(sink)
    {
      long totalLength = 0L;
      long bytesWritten = 0L;
      
      @Override
      public void write(Buffer source, long byteCount)
        throws IOException
      {
        // Bytes are forwarded before any counting, so they reach the real sink first.
        super.write(source, byteCount);
        // The total is fetched lazily on the first write, e.g. the file size for a file body.
        if (this.totalLength == 0L) {
          this.totalLength = ProgressRequestBody.this.contentLength();
        }
        // The progress listener is not kept, so the counts are reported to no one.
        this.bytesWritten += byteCount;
      }
    };
  }
  
  @Override
  public long contentLength()
    throws IOException
  {
    return this.delegate.contentLength();
  }
  
  @Override
  public MediaType contentType()
  {
    return this.delegate.contentType();
  }
  
  @Override
  public void writeTo(BufferedSink sink)
    throws IOException
  {
    // The wrapper is built around the sink from the first call and reused on later calls.
    if (this.bufferedSink == null) {
      this.bufferedSink = Okio.buffer(wrapSink(sink));
    }
    this.delegate.writeTo(this.bufferedSink);
    // Flushing pushes the buffered bytes on to the wrapped sink before writeTo returns.
    this.bufferedSink.flush();
  }
}
