/*
 * Opens the game-data authorization page for the given games.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import java.util.List;

public class GameAuthRouter {

    public static void openAuthorization(Context context, List<Integer> gameIds) {
        RouterHelper.openGameAuthorization(context, gameIds);
    }
}
