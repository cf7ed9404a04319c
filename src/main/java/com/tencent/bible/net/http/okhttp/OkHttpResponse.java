/*
 * Adapts an OkHttp Response to the library's HttpResponse by reading status, headers, content
 * type, length and the body stream from it. The body is fetched once in the constructor and is
 * what getInputStream streams and close releases.
 */
package com.tencent.bible.net.http.okhttp;

import android.text.TextUtils;

import com.tencent.bible.net.http.HttpResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpResponse
  extends HttpResponse
{
  private Response response;
  private ResponseBody body;
  
  public OkHttpResponse(Response response)
  {
    super(response);
    this.response = response;
    // May be null, so every body accessor checks it.
    this.body = this.response.body();
  }
  
  @Override
  public InputStream getInputStream()
  {
    if (this.body != null) {
      return this.body.byteStream();
    }
    return null;
  }
  
  @Override
  public void close()
  {
    if (this.body != null) {
      this.body.close();
    }
  }
  
  @Override
  public String getContentEncoding()
  {
    return this.response.header("Content-Encoding");
  }
  
  @Override
  public long getContentLength()
  {
    if (this.body != null) {
      return this.body.contentLength();
    }
    // 0 when there is no body; with a body, OkHttp's value passes through, which is -1 when the
    // length is unknown.
    return 0L;
  }
  
  @Override
  public String getContentType()
  {
    if (this.body != null)
    {
      MediaType mediaType = this.body.contentType();
      if (mediaType != null) {
        return mediaType.toString();
      }
    }
    // An empty string, not null, when there is no body or no declared type.
    return "";
  }
  
  @Override
  public int getStatusCode()
  {
    return this.response.code();
  }
  
  @Override
  public String getHeader(String name)
  {
    return this.response.header(name);
  }
  
  @Override
  public Map getHeaders()
  {
    Headers headers = this.response.headers();
    // Only the first value of each header name is kept, so of two Set-Cookie headers just the
    // first appears; empty names are skipped.
    HashMap headerMap = new HashMap();
    for (String name : headers.names())
    {
      if (!TextUtils.isEmpty(name))
      {
        List values = headers.values(name);
        if ((values != null) && (values.size() > 0)) {
          headerMap.put(name, values.get(0));
        }
      }
    }
    return headerMap;
  }
}
