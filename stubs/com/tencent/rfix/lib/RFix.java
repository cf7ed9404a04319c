// Stand-in for RFix (com.tencent.rfix.lib.RFix): the hot-patch client; no patch server is reached, so no patch is loaded.
package com.tencent.rfix.lib;

import com.tencent.rfix.entry.RFixApplicationLike;
import com.tencent.rfix.loader.entity.RFixLoadResult;

public class RFix {
    private static final RFix INSTANCE = new RFix();
    private final RFixLoadResult loadResult = new RFixLoadResult();
    private volatile RFixApplicationLike applicationLike;
    private volatile RFixParams params;

    public static RFix getInstance() {
        return INSTANCE;
    }

    void init(RFixApplicationLike like, RFixParams rFixParams) {
        applicationLike = like;
        params = rFixParams;
    }

    public boolean isInitialized() {
        return params != null;
    }

    public RFixParams getParams() {
        return params;
    }

    public RFixLoadResult getLoadResult() {
        return loadResult;
    }
}
