// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.impl.TabSdkFactory): makes clients.
package com.tencent.tab.exp.sdk.impl;

public final class TabSdkFactory {
    private static final TabSdkFactory instance = new TabSdkFactory();

    public static TabSdkFactory getInstance() {
        return instance;
    }

    /** A client for config; it starts its first refresh at once. */
    public TabExpSdk create(TabSdkConfig config) {
        TabExpSdk sdk = new TabExpSdk(config);
        sdk.refresh(null);
        return sdk;
    }
}
