/*
 * Builds OkHttp GET and POST requests for the agent: a shared builder normalizes the URL, adds
 * host, caller, connection and User-Agent headers, and POSTs get a body converted from the
 * library's HttpBody types. A default Dalvik-style User-Agent is computed once at class load and
 * used when none is supplied.
 */
package com.tencent.bible.net.http.okhttp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.bible.net.http.ByteArrayBody;
import com.tencent.bible.net.http.FileBody;
import com.tencent.bible.net.http.HttpBody;
import com.tencent.bible.net.http.HttpUtil;
import com.tencent.bible.net.http.MultipartBody2;
import com.tencent.bible.net.http.TextBody;
import com.tencent.bible.net.http.request.PreparedRequest;
import com.tencent.mati.MatiDeviceInfo;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtil
{
  /**
   * Computed once when the class loads, from the VM and build properties.
   */
  private static final String DEFAULT_USER_AGENT = defaultUserAgent();
  
  public OkHttpUtil() {}
  
  public static PreparedRequest buildGetRequest(Context context, String userAgent, String url, HashMap headers, HttpUtil.HttpUtilCallback options)
    throws MalformedURLException
  {
    Request.Builder builder = buildRequestBuilder(userAgent, url, headers, options);
    return new PreparedRequest(builder.build());
  }
  
  public static PreparedRequest buildPostRequest(Context context, String userAgent, String url, HttpBody httpBody, HashMap headers, HttpUtil.HttpUtilCallback options)
    throws MalformedURLException
  {
    Request.Builder builder = buildRequestBuilder(userAgent, url, headers, options);
    builder.post(buildRequestBody(httpBody));
    return new PreparedRequest(builder.build());
  }
  
  private static Request.Builder buildRequestBuilder(String userAgent, String url, HashMap headers, HttpUtil.HttpUtilCallback options)
    throws MalformedURLException
  {
    // The host is taken from the normalized URL so it matches the URL the request actually uses.
    String normalizedUrl = HttpUtil.normalizeUrl(url);
    String host = HttpUtil.getHost(normalizedUrl);
    Request.Builder builder = new Request.Builder().url(normalizedUrl);
    // Host and x-online-host are added only when a headers map is given and lacks those exact
    // keys; with a null map neither is added.
    if (headers != null)
    {
      if (!headers.containsKey("x-online-host")) {
        builder.addHeader("x-online-host", host);
      }
      if (!headers.containsKey("Host")) {
        builder.addHeader("Host", host);
      }
      // addHeader appends, so a key already added above keeps both values; entries with empty keys
      // are skipped.
      for (Map.Entry entry : (Set<Map.Entry>)headers.entrySet())
      {
        String key = (String)entry.getKey();
        if (!TextUtils.isEmpty(key)) {
          builder.addHeader(key, (String)entry.getValue());
        }
      }
    }
    // Only an explicit keepAlive of false adds "Connection: close"; null options leave the header
    // off.
    if ((options != null) && (!options.keepAlive)) {
      builder.addHeader("Connection", "close");
    }
    // header replaces rather than appends, so this User-Agent overrides any one passed in the
    // headers map.
    builder.header("User-Agent", TextUtils.isEmpty(userAgent) ? DEFAULT_USER_AGENT : userAgent);
    return builder;
  }
  
  public static RequestBody buildRequestBody(HttpBody httpBody)
  {
    // A multipart body becomes a form-data body; parts whose body type is not supported are
    // silently left out.
    if ((httpBody instanceof MultipartBody2))
    {
      ArrayList parts = ((MultipartBody2)httpBody).getParts();
      // Null or empty part lists give a null body.
      if ((parts == null) || (parts.size() <= 0)) {
        return null;
      }
      MultipartBody.Builder builder = new MultipartBody.Builder();
      builder.setType(MultipartBody.FORM);
      for (MultipartBody2.Part part : (ArrayList<MultipartBody2.Part>)parts)
      {
        RequestBody partBody = buildSingleRequestBody(part.body);
        if (partBody != null) {
          builder.addFormDataPart(part.name, part.value, partBody);
        }
      }
      return builder.build();
    }
    // Non-multipart bodies go through the single-body conversion; unsupported types give null.
    return buildSingleRequestBody(httpBody);
  }
  
  private static RequestBody buildSingleRequestBody(HttpBody httpBody)
  {
    if ((httpBody instanceof ByteArrayBody))
    {
      ByteArrayBody byteArrayBody = (ByteArrayBody)httpBody;
      return RequestBody.create(MediaType.parse(byteArrayBody.getMimeType()), byteArrayBody.getContent());
    }
    if ((httpBody instanceof TextBody))
    {
      TextBody textBody = (TextBody)httpBody;
      return RequestBody.create(MediaType.parse(textBody.getMimeType()), textBody.getText());
    }
    if ((httpBody instanceof FileBody))
    {
      FileBody fileBody = (FileBody)httpBody;
      // File bodies stream from the file and are wrapped to count the bytes written.
      RequestBody requestBody = RequestBody.create(MediaType.parse(fileBody.getMimeType()), fileBody.getFile());
      return new ProgressRequestBody(requestBody, fileBody.getEntity());
    }
    return null;
  }
  
  /**
   * Builds "Dalvik/<vm version> (Linux; U; Android <release>; <model> Build/<id>)", e.g.
   * "Dalvik/2.1.0 (Linux; U; Android 9; Pixel Build/PQ3A)".
   */
  private static String defaultUserAgent()
  {
    StringBuilder builder = new StringBuilder(64);
    builder.append("Dalvik/");
    builder.append(System.getProperty("java.vm.version"));
    builder.append(" (Linux; U; Android ");
    String release = Build.VERSION.RELEASE;
    // An empty release string is replaced with "1.0".
    builder.append(release.length() <= 0 ? "1.0" : release);
    // The device model is included only on release builds, whose codename is "REL", and only when
    // non-empty.
    if ("REL".equals(Build.VERSION.CODENAME))
    {
      String model = MatiDeviceInfo.getDeviceModel("com.tencent.bible.net.http.okhttp.OkHttpUtil.getDefaultUserAgent");
      if (model.length() > 0)
      {
        builder.append("; ");
        builder.append(model);
      }
    }
    String buildId = Build.ID;
    if (buildId.length() > 0)
    {
      builder.append(" Build/");
      builder.append(buildId);
    }
    // OkHttp rejects header values with control or non-ASCII characters, so those are escaped
    // before the string is used as a header.
    return escapeNonAscii(builder.append(")").toString());
  }
  
  private static String escapeNonAscii(String text)
  {
    StringBuilder builder = new StringBuilder();
    int length = text.length();
    for (int i = 0; i < length; i++)
    {
      char c = text.charAt(i);
      if ((c > 31) && (c < 127)) {
        builder.append(c);
      } else {
        builder.append(String.format("\\u%04x", new Object[] { Integer.valueOf(c) }));
      }
    }
    return builder.toString();
  }
}
