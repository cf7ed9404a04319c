/*
 * Calls SkinManager.switchSkin for a game id, then aligns SkinThemeManager's theme id with
 * ThemeCenterManager.getThemeIdAlt for that game; all work is static.
 */
package com.tencent.skin;

import android.app.Activity;

import com.tencent.bible.skin.interfaces.SkinCallback;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.skin.SkinManager;

public final class CompatSkinUtils {
    public static final CompatSkinUtils INSTANCE = new CompatSkinUtils();

    private CompatSkinUtils() {
    }

    public static final void switchThemeByGameId(Activity activity, int gameId, SkinCallback onSkinListener) {
        SkinManager.getInstance().switchSkin(gameId, onSkinListener);
        // A null activity stops here, after the SkinManager switch, leaving the theme id
        // unchanged.
        if (activity == null) {
            return;
        }
        TLog.d("CompatSkinUtils", "修改主题为GameID：" + gameId);
        int goalTheme = ThemeCenterManager.getThemeIdAlt(gameId);
        TLog.d("CompatSkinUtils", "goalTheme" + goalTheme);
        int nowTheme = SkinThemeManager.getInstance().getThemeId();
        // setThemeId is called only when the id differs, so repeating a game id only logs.
        if (goalTheme != nowTheme) {
            SkinThemeManager.getInstance().setThemeId(goalTheme);
            TLog.d("CompatSkinUtils", "修改主题ID：" + goalTheme);
        } else {
            TLog.d("CompatSkinUtils", "同主题，不用切换");
        }
    }
}
