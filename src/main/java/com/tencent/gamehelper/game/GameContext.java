/*
 * The game the app currently shows, under the name some callers use.
 */
package com.tencent.gamehelper.game;

public class GameContext {

    public static int getCurrentGameId() {
        return GameRegistry.getCurrentGameId();
    }
}
