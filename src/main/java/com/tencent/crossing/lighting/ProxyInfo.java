/*
 * Describes one proxy as a type constant, a host and a port. NO_PROXY is a shared instance built
 * by the private constructor: type 0, host null, port 0. The public constructor does not check
 * that proxyType is one of the four constants.
 */
package com.tencent.crossing.lighting;

public class ProxyInfo {

  public static final int PROXY_TYPE_NO_PROXY = 0;
  public static final int PROXY_TYPE_HTTP = 1;
  public static final int PROXY_TYPE_SOCKS = 2;
  public static final int PROXY_TYPE_OTHER = 3;

  public static final ProxyInfo NO_PROXY = new ProxyInfo();

  private int proxyType = PROXY_TYPE_NO_PROXY;
  private String host = null;
  private int port = 0;

  private ProxyInfo() {
  }

  public ProxyInfo(int proxyType, String host, int port) {
    this.proxyType = proxyType;
    this.host = host;
    this.port = port;
  }

  public String getHost() {
    return this.host;
  }

  public int getPort() {
    return this.port;
  }

  public int getProxyType() {
    return this.proxyType;
  }

  @Override
  public String toString() {
    return "ProxyInfo{" +
        "proxyType=" + proxyType +
        ", host='" + host + '\'' +
        ", port=" + port +
        '}';
  }
}
