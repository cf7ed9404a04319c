/*
 * Looks up the bottom-bar tabs of a game for pages shown inside a tab: findWebTab returns the web
 * settings (uri, name, type, offline-package fields) of the bar item with the given button id, read
 * from FragmentFactory.getBarFunctions, or null when the game has no such item.
 */
package com.tencent.gamehelper.ui.main;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.entity.WebTabConfig;

import java.util.List;

public class MainTabManager {

    private static final MainTabManager INSTANCE = new MainTabManager();

    public static MainTabManager getInstance() {
        return INSTANCE;
    }

    public WebTabConfig findWebTab(int gameId, int tabId) {
        List<HomePageFunction> list = FragmentFactory.getBarFunctions(gameId);
        for (HomePageFunction function : list) {
            if (function.buttonId == tabId) {
                WebTabConfig config = new WebTabConfig();
                config.uri = function.uri;
                config.type = function.type;
                config.param = function.param;
                config.subCategory = function.subCategory;
                config.name = function.name;
                config.modId = function.modId;
                config.eventId = function.eventId;
                config.backgroundIcon = function.backgroundIcon;
                config.folder = function.folder;
                config.cache = function.cache;
                config.buttonId = function.buttonId;
                config.btnGameId = function.btnGameId;
                config.belongGameId = function.belongGameId;
                config.np = function.np;
                config.start = function.start;
                config.w = function.w;
                config.h = function.h;
                return config;
            }
        }
        return null;
    }
}
