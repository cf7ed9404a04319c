/*
 * Role card sharing settings of the current sub-game, read from the moment share config (see
 * MomentConfig.getSubGameConfig): the topic key a share page is opened with, the card page schema
 * the shared image's button opens, and the button's name. Each is empty when not configured.
 */
package com.tencent.gamehelper.ui.moment.model;

import org.json.JSONObject;

public class RoleCardConfig {

    public static String getRoleCardKey() {
        return optString("roleCardKey");
    }

    public static String getCardSchema() {
        return optString("roleCardSchema");
    }

    public static String getCardName() {
        return optString("roleCardName");
    }

    private static String optString(String key) {
        JSONObject config = MomentConfig.getSubGameConfig();
        return config == null ? "" : config.optString(key);
    }
}
