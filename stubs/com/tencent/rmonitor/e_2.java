// Stand-in for the RMonitor SDK (obfuscated constants class com.tencent.rmonitor.e): environment names and monitor flags.
package com.tencent.rmonitor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class e_2 {
    public static final String r = "debug";
    public static final String p = "release";
    public static final int a = 1;
    public static final int d = 1 << 3;
    public static final int i = 1 << 8;

    /** Monitor name lists. */
    public static class a_2 {
        public static final List<String> b = Collections.unmodifiableList(Arrays.asList("crash", "anr", "launch", "memory"));
    }
}
