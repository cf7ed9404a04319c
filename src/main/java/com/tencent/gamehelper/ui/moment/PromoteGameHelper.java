package com.tencent.gamehelper.ui.moment;

import com.tencent.gamehelper.global.ConfigStore;

/**
 * Keeps the game the server's game setting promotes ("promoteGameId"; 0 when the reply has none).
 */
public class PromoteGameHelper {

    public static final String KEY_PROMOTE_GAME_ID = "KEY_PROMOTE_GAME_ID";

    public static void promoteGame(int gameId) {
        ConfigStore.getInstance().putInt(KEY_PROMOTE_GAME_ID, gameId);
    }
}
