// Stand-in for RFix (com.tencent.rfix.loader.log.IRFixLog): the log the app can plug into RFix.
package com.tencent.rfix.loader.log;

public interface IRFixLog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable throwable);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
