/*
 * Implements the HTTP stack on OkHttp: the constructor builds one static base client on first use,
 * and each createRequest/createGetRequest call derives a per-request client from it before
 * building the OkHttp Request. The base client carries the redirect policy, the cookie adapter, a
 * timing log interceptor, a network interceptor that logs connection details, and optionally the
 * protocol list and Stetho. configureClient layers gzip, cookie mode, timeouts and proxy onto a
 * copy and stores it in networkClient. execute2 then runs the prepared request on that client, so
 * a request must be created before it is executed to get its own settings.
 */
package com.tencent.bible.net.http.okhttp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.net.http.HttpBody;
import com.tencent.bible.net.http.HttpResponse;
import com.tencent.bible.net.http.HttpStack;
import com.tencent.bible.net.http.HttpStackConfig;
import com.tencent.bible.net.http.HttpUtil;
import com.tencent.bible.net.http.okhttp.cookie.PersistentCookieStore;
import com.tencent.bible.net.http.request.PreparedRequest;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.log.Logger2;
import com.tencent.hook.MATIHookConfig;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class OkHttpAgent
  implements HttpStack
{
  /**
   * Static and built only by the first agent constructed; later agents reuse it, so their context
   * and debug checks never change it.
   */
  private static OkHttpClient sharedClient = null;
  /**
   * Replaced on every createRequest/createGetRequest call, so execute2 runs with the settings of
   * the most recently created request on this agent.
   */
  private OkHttpClient networkClient;
  private String userAgent;
  private HttpStackConfig config;
  private boolean keepAlive;
  
  public OkHttpAgent(Context context, HttpStackConfig config)
  {
    this.userAgent = config.userAgent;
    this.keepAlive = config.keepAlive;
    this.config = config;
    // Later constructions skip the whole block, so only the first config's protocols and
    // interceptors end up in the shared client.
    if (sharedClient == null)
    {
      // The logging interceptor is an application interceptor (one call per request, redirects
      // included), while the network interceptor runs once per network exchange.
      OkHttpClient.Builder builder = new OkHttpClient.Builder().followRedirects(true).cookieJar(new OkHttpAgent.CookieJarAdapter(context.getApplicationContext())).addInterceptor(new OkHttpAgent.LoggingInterceptor()).addNetworkInterceptor(new OkHttpAgent.NetworkLogInterceptor());
      HttpUtil.HttpProtocol[] protocols = HttpUtil.getHttpProtocols();
      if (protocols != null)
      {
        // Unknown protocol values are dropped; an empty result leaves OkHttp's default protocol
        // list in place.
        List<Protocol> protocolList = toOkHttpProtocols(protocols);
        if ((protocolList != null) && (protocolList.size() > 0)) {
          builder.protocols(protocolList);
        }
      }
      if ((BibleUtils.isDebuggable(context)) && (HttpUtil.isStethoEnabled())) {
        try
        {
          // Stetho is created reflectively by class name; any failure is only logged and the
          // client is built without it.
          Interceptor stethoInterceptor = (Interceptor)MATIHookConfig.invokeForName("com.facebook.stetho.okhttp3.StethoInterceptor", "com.tencent.bible.net.http.okhttp.OkHttpAgent.<init>").newInstance();
          builder.addNetworkInterceptor(stethoInterceptor);
        }
        catch (Throwable throwable)
        {
          Logger2.d("OkHttpAgent", throwable.getMessage(), throwable);
        }
      }
      sharedClient = builder.build();
    }
  }
  
  /**
   * Builds networkClient from a copy of the shared client, so per-request settings never leak into
   * the shared one.
   */
  private void configureClient(Context context, HttpUtil.HttpUtilCallback options)
  {
    OkHttpClient.Builder builder = sharedClient.newBuilder();
    if (this.config.gzipRequest) {
      builder.addInterceptor(new OkHttpAgent.GzipRequestInterceptor());
    }
    // Cookie mode is per request: a fresh persistent adapter when options.useCookies is set,
    // otherwise OkHttp's no-op jar.
    OkHttpClient.Builder cookieBuilder = builder.cookieJar(options.useCookies ? new OkHttpAgent.CookieJarAdapter(context.getApplicationContext()) : CookieJar.NO_COOKIES);
    long connectTimeout = this.config.connectTimeout;
    // Defaults differ by field: connect falls back to 10000 ms for any value of 0 or less, while
    // read and write fall back only for exactly -1, so a read timeout of 0 stays 0 (no timeout in
    // OkHttp) and -1 becomes 10000.
    cookieBuilder.connectTimeout(connectTimeout <= 0L ? 10000L : this.config.connectTimeout, TimeUnit.MILLISECONDS)
      .readTimeout(this.config.readTimeout == -1L ? 10000L : this.config.readTimeout, TimeUnit.MILLISECONDS)
      .writeTimeout(this.config.writeTimeout != -1L ? this.config.writeTimeout : 10000L, TimeUnit.MILLISECONDS).build();
    // With no proxy mode the proxy setting inherited from the shared client is kept.
    if (options.proxyMode != null)
    {
      switch (options.proxyMode)
      {
      case FORCE_PROXY:
      {
        NetworkUtil.ArticleElement proxyInfo = HttpUtil.getProxy(context, options);
        if ((proxyInfo != null) && (!TextUtils.isEmpty(proxyInfo.host)) && (proxyInfo.port >= 0))
        {
          builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyInfo.host, proxyInfo.port))).build();
          break;
        }
        // A null proxy makes OkHttp fall back to its proxy selector instead of a fixed proxy.
        builder.proxy(null).build();
        break;
      }
      // Proxy.NO_PROXY forces a direct connection, bypassing any system proxy.
      case NO_PROXY:
        builder.proxy(Proxy.NO_PROXY).build();
        break;
      default:
        builder.proxy(null).build();
        break;
      }
    }
    // The timeout, cookie and proxy calls all changed this same builder, so this build includes
    // them all.
    this.networkClient = builder.build();
  }
  
  /**
   * Maps library protocol values onto OkHttp ones in input order; null input gives an empty list,
   * and SPDY maps to SPDY_3.
   */
  private List<Protocol> toOkHttpProtocols(HttpUtil.HttpProtocol[] protocols)
  {
    ArrayList<Protocol> protocolList = new ArrayList<Protocol>();
    if (protocols != null)
    {
      for (HttpUtil.HttpProtocol protocol : protocols)
      {
        switch (protocol)
        {
        case HTTP_1_0:
          protocolList.add(Protocol.HTTP_1_0);
          break;
        case HTTP_1_1:
          protocolList.add(Protocol.HTTP_1_1);
          break;
        case SPDY:
          protocolList.add(Protocol.SPDY_3);
          break;
        case HTTP_2:
          protocolList.add(Protocol.HTTP_2);
          break;
        default:
          break;
        }
      }
    }
    return protocolList;
  }
  
  @Override
  public PreparedRequest createRequest(Context context, String url, HttpBody httpBody, HashMap headers, HttpUtil.HttpUtilCallback options)
    throws MalformedURLException
  {
    // Copies the agent's keep-alive setting into the caller's options before the request is built,
    // because OkHttpUtil reads it to decide on a "Connection: close" header.
    options.keepAlive = this.keepAlive;
    configureClient(context, options);
    return OkHttpUtil.buildPostRequest(context, this.userAgent, url, httpBody, headers, options);
  }
  
  @Override
  public PreparedRequest createGetRequest(Context context, String url, HashMap headers, HttpUtil.HttpUtilCallback options)
    throws MalformedURLException
  {
    options.keepAlive = this.keepAlive;
    configureClient(context, options);
    return OkHttpUtil.buildGetRequest(context, this.userAgent, url, headers, options);
  }
  
  @Override
  public HttpResponse execute2(PreparedRequest preparedRequest)
    throws IOException
  {
    // If no request has been created on this agent yet, the shared client is used with none of the
    // per-request settings.
    OkHttpClient client = this.networkClient;
    if (client == null) {
      client = sharedClient;
    }
    Response response = client.newCall((Request)preparedRequest.getRequest()).execute();
    if (response != null) {
      return new OkHttpResponse(response);
    }
    return null;
  }
  
  @Override
  public void init() {}
  
  @Override
  public void shutdown() {}
  
  /**
   * Bridges OkHttp's cookie callbacks to a PersistentCookieStore created per adapter.
   */
  private static class CookieJarAdapter
    implements CookieJar
  {
    private final PersistentCookieStore cookieStore;
    
    public CookieJarAdapter(Context context)
    {
      this.cookieStore = new PersistentCookieStore(context);
    }
    
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
    {
      // Null or empty cookie lists are ignored; each cookie is stored against the URL it came
      // from.
      if ((cookies != null) && (cookies.size() > 0))
      {
        for (Cookie cookie : cookies) {
          this.cookieStore.addCookie(url, cookie);
        }
      }
    }
    
    @Override
    public List<Cookie> loadForRequest(HttpUrl url)
    {
      return this.cookieStore.getCookies(url);
    }
  }
  
  /**
   * Logs each request's URL and headers and, after it completes, the final URL, elapsed time and
   * response headers.
   */
  private static class LoggingInterceptor
    implements Interceptor
  {
    public LoggingInterceptor() {}
    
    @Override
    public Response intercept(Interceptor.Chain chain)
      throws IOException
    {
      Request request = chain.request();
      long startTime = System.nanoTime();
      // As an application interceptor it usually has no connection yet, so the connection part of
      // this line is typically null.
      Logger2.i("OkHttpAgent", String.format("Sending request %s on %s%n%s", new Object[] { request.url(), chain.connection(), request.headers() }));
      Response response = chain.proceed(request);
      long endTime = System.nanoTime();
      // Elapsed nanoseconds are shown as milliseconds, e.g. 12,345,678 ns prints as "12.3ms"; the
      // URL is taken from the response so redirects show the final target.
      Logger2.i("OkHttpAgent", String.format("Received response for %s in %.1fms%n%s", new Object[] { response.request().url(), (endTime - startTime) / 1e6d, response.headers() }));
      return response;
    }
  }
  
  /**
   * Runs per network attempt, so it sees the real connection, and it changes how plain
   * IOExceptions propagate.
   */
  private static class NetworkLogInterceptor
    implements Interceptor
  {
    public NetworkLogInterceptor() {}
    
    @Override
    public Response intercept(Interceptor.Chain chain)
      throws IOException
    {
      Request request = chain.request();
      Connection connection = chain.connection();
      try
      {
        // Only an exception whose class is exactly IOException is converted; subclasses such as
        // socket timeouts propagate unchanged.
        return chain.proceed(request);
      }
      catch (IOException exception)
      {
        // A plain IOException becomes an InterruptedIOException so that OkHttp does not retry the request
        if (exception.getClass().equals(IOException.class)) {
          throw (InterruptedIOException) new InterruptedIOException("Http request failed ,try to throw InterruptedIOException to prevent RetryAndFollowUpInterceptor to retry.").initCause(exception);
        }
        throw exception;
      }
      finally
      {
        try
        {
          // The finally block logs the connection, its socket and local address whether the call
          // succeeded or failed; logging errors are swallowed so they never replace the request's
          // own outcome.
          if (connection != null)
          {
            StringBuilder info = new StringBuilder();
            Socket socket = connection.socket();
            info.append(connection);
            info.append(" \n ");
            info.append(socket);
            if (socket != null)
            {
              info.append(" \n local adress:");
              info.append(socket.getLocalAddress());
            }
            Logger2.i("OkHttpAgent", String.format("Processed request %s with info %s", new Object[] { request.url(), info.toString() }));
          }
          else
          {
            Logger2.i("OkHttpAgent", String.format("Processed request %s without connection", new Object[] { request.url() }));
          }
        }
        catch (Exception exception)
        {
          Logger2.d("OkHttpAgent", exception.getMessage(), exception);
        }
      }
    }
  }
  
  /**
   * Compresses a request body with gzip and buffers it so its length is known before sending.
   */
  static class GzipRequestInterceptor
    implements Interceptor
  {
    GzipRequestInterceptor() {}
    
    /**
     * Writes the whole body into memory at once so contentLength can report the exact byte count
     * instead of -1.
     */
    private RequestBody bufferRequestBody(final RequestBody requestBody)
      throws IOException
    {
      final Buffer buffer = new Buffer();
      requestBody.writeTo(buffer);
      return new RequestBody()
      {
        @Override
        public MediaType contentType()
        {
          return requestBody.contentType();
        }
        
        @Override
        public long contentLength()
        {
          // The buffered size, i.e. the compressed length when wrapping the gzip body.
          return buffer.size();
        }
        
        @Override
        public void writeTo(BufferedSink sink)
          throws IOException
        {
          // snapshot copies the bytes without consuming the buffer, so the body can be written
          // again, e.g. on a retry.
          sink.write(buffer.snapshot());
        }
      };
    }
    
    /**
     * Streams the original body through a GzipSink, so its compressed length is not known in
     * advance.
     */
    private RequestBody gzipRequestBody(final RequestBody requestBody)
    {
      return new RequestBody()
      {
        @Override
        public MediaType contentType()
        {
          return requestBody.contentType();
        }
        
        @Override
        public long contentLength()
        {
          // -1 tells OkHttp the length is unknown.
          return -1L;
        }
        
        @Override
        public void writeTo(BufferedSink sink)
          throws IOException
        {
          BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
          requestBody.writeTo(gzipSink);
          // Closing the gzip sink writes the gzip trailer, but the buffered wrapper also closes
          // the sink passed in.
          gzipSink.close();
        }
      };
    }
    
    @Override
    public Response intercept(Interceptor.Chain chain)
      throws IOException
    {
      Request request = chain.request();
      // Bodiless requests and requests that already carry an Accept-Encoding header pass through
      // untouched.
      if ((request.body() == null) || (request.header("Accept-Encoding") != null)) {
        return chain.proceed(request);
      }
      // The body is gzipped first and then buffered, so compression happens here, inside
      // intercept, before the request proceeds.
      return chain.proceed(request.newBuilder().header("Accept-Encoding", "gzip").method(request.method(), bufferRequestBody(gzipRequestBody(request.body()))).build());
    }
  }
}
