/*
 * Opens the game-data authorization page for the given games with extra flags (from_bind_account,
 * forceAllowAll...).
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.router.ui.UiRouter;

import java.util.List;
import java.util.Map;

public class GameScopeRouter {

    /**
     * gameIds become one comma-joined string, e.g. [1, 2] gives "1,2", and a null list gives an
     * empty string; a null flags map adds nothing beyond the ids.
     */
    public static void openScope(Context context, List<Integer> gameIds, Map<String, ?> flags) {
        AppRouteBuilder builder = new AppRouteBuilder(context);
        builder.setPath("game_authorization")
                .putString("gameIds", gameIds == null ? "" : TextUtils.join(",", gameIds));
        if (flags != null) {
            for (Map.Entry<String, ?> flag : flags.entrySet()) {
                Object value = flag.getValue();
                // Boolean and Integer flags keep their types; any other non-null value is put as
                // its toString text, and a flag whose value is null is skipped entirely.
                if (value instanceof Boolean)
                    builder.putBoolean(flag.getKey(), (Boolean) value);
                else if (value instanceof Integer)
                    builder.putInt(flag.getKey(), (Integer) value);
                else if (value != null)
                    builder.putString(flag.getKey(), value.toString());
            }
        }
        UiRouter.open(context, builder.build());
    }
}
