// Stand-in for RDelivery remote config (com.tencent.rdelivery.dependency.AbsLog): the SDK's log sink.
package com.tencent.rdelivery.dependency;

public abstract class AbsLog {

    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /** Logs msg at level. */
    public abstract void b(String tag, Level level, String msg);

    /** Logs msg with a throwable at level. */
    public abstract void c(String tag, Level level, String msg, Throwable e);
}
