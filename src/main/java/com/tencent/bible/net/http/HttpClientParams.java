/*
 * Time limits of an HTTP client, in milliseconds: connecting, reading from the socket, and waiting for
 * a pooled connection.
 */
package com.tencent.bible.net.http;

public class HttpClientParams {
    public int connectTimeout = 10000;
    public int socketTimeout = 10000;
    public int connectionRequestTimeout = 10000;
}
