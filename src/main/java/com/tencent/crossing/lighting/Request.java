/*
 * Holds the settings for one HTTP request, built through Builder. newBuilder copies the fields
 * back into a Builder to derive a new request. Body and Headers are shared by reference, not
 * copied. Builder defaults: GET, empty tag, fresh Headers, fullRead true, forceQuic false, 10000
 * ms timeouts. url has no default and stays null until set.
 */
package com.tencent.crossing.lighting;

public class Request {

  private String tag;
  private HttpMethod method;
  private String url;
  private Body body;
  private Headers headers;
  /**
   * forceQuic and fullRead have no getters here. In Java they are read only by the Builder copy
   * constructor.
   */
  private boolean forceQuic;
  private boolean fullRead;
  private int connectTimeoutMs;
  private int readTimeoutMs;

  /**
   * Copies each builder field by reference. Body and Headers stay shared with the builder.
   */
  public Request(Builder builder) {
    this.tag = builder.tag;
    this.method = builder.method;
    this.url = builder.url;
    this.body = builder.body;
    this.headers = builder.headers;
    this.forceQuic = builder.forceQuic;
    this.fullRead = builder.fullRead;
    this.connectTimeoutMs = builder.connectTimeoutMs;
    this.readTimeoutMs = builder.readTimeoutMs;
  }

  public Body getBody() {
    return this.body;
  }

  public int getConnectTimeoutMs() {
    return this.connectTimeoutMs;
  }

  public Headers getHeaders() {
    return this.headers;
  }

  public HttpMethod getMethod() {
    return this.method;
  }

  public int getReadTimeoutMs() {
    return this.readTimeoutMs;
  }

  public String getTag() {
    return tag;
  }

  public String getUrl() {
    return this.url;
  }

  public Request.Builder newBuilder() {
    return new Request.Builder(this);
  }

  public static class Builder {

    String tag = "";
    HttpMethod method = HttpMethod.GET;
    String url;
    Body body = null;
    Headers headers = new Headers();
    boolean forceQuic = false;
    boolean fullRead = true;
    int connectTimeoutMs = 10000;
    int readTimeoutMs = 10000;

    public Builder() {
    }

    public Builder(Request request) {
      this.tag = request.tag;
      this.method = request.method;
      this.url = request.url;
      this.body = request.body;
      // Shares the source request's Headers instance, so addHeader on this builder also changes
      // the original request. setHeader or headers(...) replaces the instance instead.
      this.headers = request.headers;
      this.forceQuic = request.forceQuic;
      this.fullRead = request.fullRead;
      this.connectTimeoutMs = request.connectTimeoutMs;
      this.readTimeoutMs = request.readTimeoutMs;
    }

    public Request.Builder addHeader(String key, String val) {
      // Delegates to Headers.addHeader. Null or empty keys and values are dropped silently, and an
      // existing name is overwritten.
      headers.addHeader(key, val);
      return this;
    }

    public Request.Builder body(Body body) {
      this.body = body;
      return this;
    }

    /**
     * Nothing is validated: a null url or null method is passed through as is.
     */
    public Request build() {
      return new Request(this);
    }

    public Request.Builder connectTimeoutMs(int connectTimeoutMs) {
      this.connectTimeoutMs = connectTimeoutMs;
      return this;
    }

    public Request.Builder forceQuic(boolean forceQuic) {
      this.forceQuic = forceQuic;
      return this;
    }

    public Request.Builder fullRead(boolean fullRead) {
      this.fullRead = fullRead;
      return this;
    }

    public Request.Builder headers(Headers headers) {
      this.headers = headers;
      return this;
    }

    public Request.Builder method(HttpMethod method) {
      this.method = method;
      return this;
    }

    public Request.Builder readTimeoutMs(int readTimeoutMs) {
      this.readTimeoutMs = readTimeoutMs;
      return this;
    }

    public Request.Builder setHeader(String key, String val) {
      // Discards every earlier header, not just one with the same key. If key or val is empty, the
      // builder ends up with no headers at all.
      headers = new Headers();
      headers.addHeader(key, val);
      return this;
    }

    public Request.Builder tag(String tag) {
      this.tag = tag;
      return this;
    }

    public Request.Builder url(String url) {
      this.url = url;
      return this;
    }

  }

}
