// Stand-in for MSDK DNS (com.tencent.msdk.dns.DnsResult): one lookup of a domain, over HTTP DNS and local DNS.
package com.tencent.msdk.dns;

public class DnsResult {
    public String domain;
    public String dns;
    public String hdnsIp;
    public String ldnsIp;
    public long hdnsTime;
    public long ldnsTime;
    public long startTime;
    public String ttl;
    public String clientIp;
    public String netType;
    public String ssid;
    public String id;
    public String key;
    public String appId;
    public String openId;
    public String userId;
    public String sdkVersion;
}
