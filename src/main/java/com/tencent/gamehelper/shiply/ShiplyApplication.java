/*
 * Module whose onCreate only calls the base implementation with the application.
 */
package com.tencent.gamehelper.shiply;

import android.app.Application;

import com.tencent.bible.aml.Module;

public class ShiplyApplication extends Module {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
    }
}
