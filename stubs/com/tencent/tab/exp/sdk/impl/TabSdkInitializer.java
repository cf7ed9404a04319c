// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.impl.TabSdkInitializer): keeps the application.
package com.tencent.tab.exp.sdk.impl;

import android.app.Application;

public final class TabSdkInitializer {
    private static volatile Application application;

    private TabSdkInitializer() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
