/*
 * A WelcomeActivity variant that logs its creation and changes only the layout choice.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ResourceIdsH;

public class AutoRefreshTokinActivity extends WelcomeActivity {
    private final static String LOG_TAG = "AutoRefreshTokinActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.d(LOG_TAG, "onCreate...");
    }

    @Override
    protected int getLayoutResourcesId() {
        // The auto-login layout is used only when the inherited autoLogin flag is set and
        // MainActivity.current is non-null; otherwise the default layout is used.
        if (autoLogin && MainActivity.current != null)
            return ResourceIdsH.autoLoginLayout;
        else
            return ResourceIdsH.defaultLayout;
    }
}
