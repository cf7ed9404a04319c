/*
 * Module that starts first at app start (ModuleManager): gives the common layer the application
 * context.
 */
package com.tencent.gamehelper;

import android.app.Application;

import com.tencent.bible.aml.Module;
import com.tencent.gamehelper.global.AppContextHolder;

public class AppCommonLauncher extends Module {
    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        AppContextHolder.init(application);
    }
}
