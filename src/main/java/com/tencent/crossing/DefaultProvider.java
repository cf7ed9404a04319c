/*
 * Fallback provider for the init overload without a provider, supplying empty strings, a new empty
 * Headers and a server time of zero.
 */
package com.tencent.crossing;

import com.tencent.crossing.lighting.Headers;

class DefaultProvider implements CrossingProvider {

    @Override
    public String provideBaseRequestUrl() {
        return "";
    }

    @Override
    public Headers provideRequestHeaders() {
        return new Headers();
    }

    @Override
    public long provideServerTime() {
        return 0;
    }

    @Override
    public String provideUUID() {
        return "";
    }
}
