/*
 * Registers a SkinIdProvider with SkinThemeManager whose three answers all come from
 * ThemeCenterManager, so the skin compat layer reads theme and color ids through it.
 */
package com.tencent.gamehelper.bridge;

import com.tencent.gamehelper.compat.skin.SkinIdProvider;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.skin.SkinThemeManager;
import com.tencent.skin.ThemeCenterManager;

/**
 * 皮肤注册桥接类
 * 
 * 将 App 层的 ThemeCenterManager 注册为皮肤配置提供者。
 */
public class SkinBridge {

    /**
     * 安装皮肤配置提供者
     */
    public static void install() {
        SkinIdProvider adapter = new SkinIdProvider() {
            @Override
            public int getCount() {
                // Returns ThemeCenterManager.getThemeIdAlt for whichever game GameRegistry reports
                // as current, read on each call.
                return ThemeCenterManager.getThemeIdAlt(GameRegistry.getCurrentGameId());
            }

            @Override
            public int[] getIdsByName(String name) {
                return ThemeCenterManager.getColorsByName(name);
            }

            @Override
            public int[] getAllIds() {
                return ThemeCenterManager.getDefaultColors();
            }
        };
        SkinThemeManager.getInstance().setCompatSkinConfig(adapter);
    }
}
