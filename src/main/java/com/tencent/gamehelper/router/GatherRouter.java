/*
 * Opens the page where the games of the gather (all-games) mode are added and managed.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import com.tencent.gamehelper.ui.game.AddGameActivity;

import java.util.ArrayList;
import java.util.List;

public class GatherRouter {

    public static void openGameManager(Context context, List<Integer> gameIds) {
        ArrayList<String> list = new ArrayList<>();
        if (gameIds != null) {
            for (Integer id : gameIds)
                list.add(String.valueOf(id));
        }
        AddGameActivity.start(context, list);
    }
}
