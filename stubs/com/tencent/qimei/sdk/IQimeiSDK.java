// Stand-in for the Qimei SDK (com.tencent.qimei.sdk.IQimeiSDK): the SDK's settings and start.
package com.tencent.qimei.sdk;

import android.content.Context;

public interface IQimeiSDK {
    QimeiStrategy getStrategy();

    IQimeiSDK setChannelID(String channel);

    IQimeiSDK setAppVersion(String version);

    boolean init(Context context);

    Qimei getQimei();

    void getQimei(IAsyncQimeiListener listener);
}
