/*
 * The name the application start uses for the app's skin manager: it hands out the one
 * SkinManager.
 */
package com.tencent.gamehelper.skin;

public final class AppSkinManager {
    private AppSkinManager() {
    }

    public static SkinManager getInstance() {
        return SkinManager.getInstance();
    }
}
