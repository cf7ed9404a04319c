/*
 * On database open for game id 20004, wipes every stored session once and records in ConfigStore
 * that the wipe was done.
 */
package com.tencent.gamehelper.storage;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.ConfigStore;

public class SessionStorageCompat {

    private static final String KEY_CLEAR_OLD_SESSION = "__clear_pg_old_sessions__";

    private static volatile boolean sIsOldSessionCleared = false;

    public static void onDBOpen() {
        int currentGameId = GameRegistry.getCurrentGameId();
        if (currentGameId != 20004) {
            return;
        }

        // The static flag is reloaded from the stored value on each call rather than taken from
        // memory.
        sIsOldSessionCleared = ConfigStore.getInstance().getBooleanOrDefault(KEY_CLEAR_OLD_SESSION, false);

        if (!sIsOldSessionCleared) {
            sIsOldSessionCleared = true;
            // The flag is written synchronously before the delete is queued, so the wipe runs at
            // most once even if the background delete never finishes.
            ConfigStore.getInstance().putBooleanSync(KEY_CLEAR_OLD_SESSION, true);

            ThreadPool.getInstance().submit(new ThreadPool.Job() {
                @Override
                public Object run(ThreadPool.JobContext jobContext) {
                    SessionStorage.getInstance().delAll();
                    return null;
                }
            });
        }
    }
}
