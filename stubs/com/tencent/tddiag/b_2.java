// Stand-in for the TDOS diagnose SDK (obfuscated settings class com.tencent.tddiag.b): app id, key and logger.
package com.tencent.tddiag;

import com.tencent.tddiag.protocol.LoggerAdapter;

public class b_2 {
    public final String appId;
    public final String appKey;
    public final LoggerAdapter logger;

    b_2(a_2 builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        logger = builder.logger;
    }

    /** Builder: b(appId), c(appKey), d(logger), a() builds. */
    public static class a_2 {
        String appId;
        String appKey;
        LoggerAdapter logger;

        public a_2 b(String id) {
            appId = id;
            return this;
        }

        public a_2 c(String key) {
            appKey = key;
            return this;
        }

        public a_2 d(LoggerAdapter adapter) {
            logger = adapter;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
