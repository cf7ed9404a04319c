/*
 * Whether one attempt goes through a proxy. DEFAULT connects directly.
 */
package com.tencent.bible.net.http.strategy;

public class ProxyStrategy {
    public static final ProxyStrategy DEFAULT = new ProxyStrategy(false);

    public final boolean useProxy;

    public ProxyStrategy(boolean useProxy) {
        this.useProxy = useProxy;
    }
}
