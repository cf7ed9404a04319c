/*
 * Lazily creates one Wire shared by all parsers; double-checked locking on a volatile field builds
 * it only once.
 */
package com.tencent.wegame.common.protocol;

import com.tencent.wire.compat.Wire;

public class WireHelper {
    private static volatile Wire wire = null;

    public static Wire wire() {
        if (wire == null) {
            synchronized (WireHelper.class) {
                if (wire == null) {
                    wire = new Wire();
                }
            }
        }
        return wire;
    }
}
