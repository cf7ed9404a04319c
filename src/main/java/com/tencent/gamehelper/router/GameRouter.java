/*
 * Opens the game-data authorization page a role binding asks for.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import com.tencent.bible.router.ui.UiRouter;

public class GameRouter {

    public static void openRoleManager(Context context, int gameId) {
        UiRouter.open(context, new AppRouteBuilder(context)
                .setPath("game_authorization")
                .putString("gameIds", String.valueOf(gameId))
                .putBoolean("from_bind_role", true)
                .build());
    }
}
