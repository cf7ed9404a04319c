// Stand-in for the Qimei SDK's core interface (com.tencent.qimei.core.SdkApi), implemented by the tree's SdkInitializer.
package com.tencent.qimei.core;

import android.content.Context;

public interface SdkApi {
    boolean init(String appKey, Context context);

    boolean reportAudit();
}
