/*
 * Proxy application whose base class is told to delegate to MainApplication by class name.
 */
package com.tencent.gamehelper;

import com.tencent.rfix.loader.app.RFixProxyApplication;

public class RFixProxyMainApplication extends RFixProxyApplication {

    public RFixProxyMainApplication() {
        super("com.tencent.gamehelper.MainApplication", null);
    }

}
