/*
 * Holds two process-wide raw maps, created empty once when the class is first loaded.
 */
package com.tencent.mati.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigRegistry {

    public static Map settings;
    public static Map overrides;

    static {
        settings = new HashMap();
        overrides = new HashMap();
    }

    public static void reset() {
    }
}
