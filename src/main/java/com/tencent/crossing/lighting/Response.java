/*
 * Carries one HTTP result: status code, headers, protocol, body, originating request and profile
 * info. The constructor and fields are package-private, so outside this package instances come
 * only from Builder. newBuilder copies references, not contents. release frees only the body.
 */
package com.tencent.crossing.lighting;

public class Response {
  Request request;
  int statusCode;
  Headers headers;
  NetProtocol protocol;
  Body body;
  ProfileInfo profileInfo;

  /**
   * Takes each field straight from the builder. Fields the builder never set stay 0 or null.
   */
  Response(Builder builder) {
    this.statusCode = builder.statusCode;
    this.headers = builder.headers;
    this.protocol = builder.protocol;
    this.body = builder.body;
    this.request = builder.request;
    this.profileInfo = builder.profileInfo;
  }

  public Body getBody() {
    return this.body;
  }

  public Headers getHeaders() {
    return headers;
  }

  public ProfileInfo getProfileInfo() {
    return this.profileInfo;
  }

  public NetProtocol getProtocol() {
    return this.protocol;
  }

  public Request getRequest() {
    return this.request;
  }

  public int getStatusCode() {
    return this.statusCode;
  }

  public Response.Builder newBuilder() {
    return new Builder(this);
  }

  public void release() {
    // Delegates to Body.release, which closes the stream and disposes the native body handle.
    if (body != null) {
      body.release();
    }
  }

  @Override
  public String toString() {
    // Includes body.toString, which leaves the body stream unread.
    return "Response{" +
        "statusCode=" + statusCode +
        ", headers=" + headers +
        ", protocol=" + protocol +
        ", request=" + request +
        ", body=" + body +
        ", profileInfo=" + profileInfo +
        '}';
  }

  public static class Builder {

    int statusCode;
    Headers headers;
    NetProtocol protocol;
    Body body;
    Request request;
    ProfileInfo profileInfo;

    /**
     * Only request is set. statusCode stays 0 and every other field stays null until assigned.
     */
    public Builder(Request request) {
      this.request = request;
    }

    public Builder(Response response) {
      this.statusCode = response.statusCode;
      this.headers = response.headers;
      this.protocol = response.protocol;
      // The Body is shared, so releasing either the original or the rebuilt response releases
      // both.
      this.body = response.body;
      this.request = response.request;
      this.profileInfo = response.profileInfo;
    }

    public Response.Builder body(Body body) {
      this.body = body;
      return this;
    }

    public Response build() {
      return new Response(this);
    }

    public Response.Builder headers(Headers headers) {
      this.headers = headers;
      return this;
    }

    public Response.Builder profileInfo(ProfileInfo profileInfo) {
      this.profileInfo = profileInfo;
      return this;
    }

    public Response.Builder protocol(NetProtocol protocol) {
      this.protocol = protocol;
      return this;
    }

    public Response.Builder request(Request request) {
      this.request = request;
      return this;
    }

    public Response.Builder statusCode(int statusCode) {
      this.statusCode = statusCode;
      return this;
    }

  }

}
