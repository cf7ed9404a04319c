/*
 * Host-app callbacks that supply the user id, uin, game id and Context. getGameId decides which
 * per-game store and manager instance are used.
 */
package com.tencent.gamehelper.moment.stat;

import android.content.Context;

/**
 * app info
 */
public interface BehaviorUserInfo {
    /**
     * userId in APP
     */
    long getUserId();

    /**
     * @return the current game id
     */
    int getGameId();

    /**
     * @return uin
     */
    String getUin();

    Context getContext();
}
