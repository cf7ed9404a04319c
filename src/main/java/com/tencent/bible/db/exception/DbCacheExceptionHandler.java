/*
 * Receives database failures that the ORM cannot recover from (a database that cannot be opened even
 * after being recreated); they are logged, and the app may set a handler of its own.
 */
package com.tencent.bible.db.exception;

import com.tencent.bible.utils.log.Logger2;

public class DbCacheExceptionHandler {
    private static final DbCacheExceptionHandler INSTANCE = new DbCacheExceptionHandler();

    /** What the app does with such a failure. */
    public interface Handler {
        void handleException(Throwable e);
    }

    private volatile Handler handler;

    public static DbCacheExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void handleException(Throwable e) {
        Logger2.e("DbCacheExceptionHandler", e == null ? "null" : e.getMessage(), e);
        Handler h = handler;
        if (h != null) {
            h.handleException(e);
        }
    }
}
