// Stand-in for Crossing (com.tencent.crossing.lighting.ProxySelector): picks the proxy of a url.
package com.tencent.crossing.lighting;

public interface ProxySelector {
    ProxyInfo select(String url);
}
