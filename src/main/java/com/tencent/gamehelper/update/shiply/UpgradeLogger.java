/*
 * Adapts the upgrade library's logging callback Logger2 to TLog, with each level method forwarding tag
 * and message to the TLog method of the same level. i, w and e pass the throwable on only when it
 * is non-null, using TLog's three-argument form. v and d always drop the throwable and log only
 * tag and message.
 */
package com.tencent.gamehelper.update.shiply;

import com.tencent.common.log.TLog;
import com.tencent.upgrade.callback.Logger2;

public final class UpgradeLogger implements Logger2 {
    @Override
    public void v(String tag, String msg, Throwable tr) {
        TLog.v(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        TLog.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if (tr != null) {
            TLog.i(tag, msg, tr);
        } else {
            TLog.i(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (tr != null) {
            TLog.w(tag, msg, tr);
        } else {
            TLog.w(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if (tr != null) {
            TLog.e(tag, msg, tr);
        } else {
            TLog.e(tag, msg);
        }
    }
}
