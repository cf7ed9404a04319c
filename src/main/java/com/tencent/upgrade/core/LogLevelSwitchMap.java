/*
 * Holds two lookup tables from AbsLog.Level ordinals to case numbers, VERBOSE 1 through ERROR 5,
 * filled once in the static initializer. Indexing with level.ordinal() gives, for example, 3 for
 * INFO; any level not listed reads 0, since a new Java int array starts zeroed.
 */
package com.tencent.upgrade.core;

import com.tencent.rdelivery.dependency.AbsLog;

/**
 * Maps AbsLog levels to switch indexes.
 */
public abstract class LogLevelSwitchMap {
    public static final int[] $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level = new int[AbsLog.Level.values().length];
    /**
     * Assigned in the static block as its own array with the same values, so changing one table
     * leaves the other as it is.
     */
    public static final int[] $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level$;

    static {
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level[AbsLog.Level.VERBOSE.ordinal()] = 1;
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level[AbsLog.Level.DEBUG.ordinal()] = 2;
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level[AbsLog.Level.INFO.ordinal()] = 3;
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level[AbsLog.Level.WARN.ordinal()] = 4;
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level[AbsLog.Level.ERROR.ordinal()] = 5;
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level$ = new int[AbsLog.Level.values().length];
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level$[AbsLog.Level.VERBOSE.ordinal()] = 1;
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level$[AbsLog.Level.DEBUG.ordinal()] = 2;
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level$[AbsLog.Level.INFO.ordinal()] = 3;
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level$[AbsLog.Level.WARN.ordinal()] = 4;
        $SwitchMap$com$tencent$rdelivery$dependency$AbsLog$Level$[AbsLog.Level.ERROR.ordinal()] = 5;
    }
}
