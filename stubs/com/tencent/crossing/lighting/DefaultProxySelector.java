// Stand-in for Crossing (com.tencent.crossing.lighting.DefaultProxySelector): no proxy.
package com.tencent.crossing.lighting;

public class DefaultProxySelector implements ProxySelector {
    @Override
    public ProxyInfo select(String url) {
        return ProxyInfo.NO_PROXY;
    }
}
