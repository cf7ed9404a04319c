// Stand-in for Crossing (com.tencent.crossing.CrossingProvider): what the host app supplies to the SDK.
package com.tencent.crossing;

import com.tencent.crossing.lighting.Headers;

public interface CrossingProvider {
    String provideBaseRequestUrl();

    Headers provideRequestHeaders();

    long provideServerTime();

    String provideUUID();
}
