/*
 * Opens the gameLauncher route, passing the game id, package name, download page and launch scheme
 * in a Bundle rather than as URI query values. Null strings are stored in the Bundle as null.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.os.Bundle;

import com.tencent.bible.router.ui.UiRouter;

public class GameLauncherRouter {
    public static void openGameLauncher(Context context, int gameId, String gamePkg, String gameDownloadPage, String gameScheme) {
        Bundle bundle = new Bundle();
        bundle.putInt("LAUNCHER_GAME_ID", gameId);
        bundle.putString("LAUNCHER_GAME_PKG", gamePkg);
        bundle.putString("LAUNCHER_GAME_DOWNLOAD_PAGE", gameDownloadPage);
        bundle.putString("LAUNCHER_GAME_SCHEME", gameScheme);
        UiRouter.openWithBundle(context, new AppRouteBuilder(context).setPath("gameLauncher").build(), bundle);
    }
}
