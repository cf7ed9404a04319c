/*
 * Module hook that initializes TeenModeManager with the application when the module is created.
 */
package com.tencent.gamehelper.settings

import android.app.Application
import com.tencent.bible.aml.Module
import com.tencent.settings.teenmode.TeenModeManager

class AppInitializer : Module() {

    override fun onCreate(application: Application) {
        super.onCreate(application)
        TeenModeManager.getInstance().init(application)
    }

}
