/*
 * Opens what a function entry's JSON names, and the game-data authorization page.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.router.ui.UiRouter;

import org.json.JSONObject;

import java.util.List;

public class RouterHelper {

    public static void openFunction(Context context, Object rawJson) {
        // A JSONObject goes to the object form; any other non-null value is passed as its string
        // form with null as the third argument; null opens nothing.
        if (rawJson instanceof JSONObject)
            JumpRouter.jumpWithJsonObject(context, (JSONObject) rawJson);
        else if (rawJson != null)
            JumpRouter.jumpWithJson(context, rawJson.toString(), null);
    }

    /**
     * Same route as GameScopeRouter without flags: the ids are comma-joined by their toString, and
     * a null list sends an empty gameIds.
     */
    public static void openGameAuthorization(Context context, List<?> gameIds) {
        UiRouter.open(context, new AppRouteBuilder(context)
                .setPath("game_authorization")
                .putString("gameIds", gameIds == null ? "" : TextUtils.join(",", gameIds))
                .build());
    }
}
