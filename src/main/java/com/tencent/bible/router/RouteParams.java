/*
 * Declares, for one route, the type of each parameter key, so that text values taken from a route
 * URI become typed values (an int extra, a long extra...). Keys not declared have type -1 and stay
 * text. Type codes: 1 int, 2 long, 3 boolean, 4 short, 5 float, 6 double, 7 byte, 8 char, 9 object.
 * Id keys are longs; source and flag keys are booleans.
 */
package com.tencent.bible.router;

import java.util.HashMap;
import java.util.Map;

public class RouteParams {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_INT = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_BOOLEAN = 3;
    public static final int TYPE_SHORT = 4;
    public static final int TYPE_FLOAT = 5;
    public static final int TYPE_DOUBLE = 6;
    public static final int TYPE_BYTE = 7;
    public static final int TYPE_CHAR = 8;
    public static final int TYPE_OBJECT = 9;

    private final Map<String, Integer> types = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>();

    private void setKeys(String[] names, int type) {
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (name != null) {
                types.put(name, type);
            }
        }
    }

    public void setIntKeys(String[] names) { setKeys(names, TYPE_INT); }
    public void setLongKeys(String[] names) { setKeys(names, TYPE_LONG); }
    public void setBooleanKeys(String[] names) { setKeys(names, TYPE_BOOLEAN); }
    public void setShortKeys(String[] names) { setKeys(names, TYPE_SHORT); }
    public void setFloatKeys(String[] names) { setKeys(names, TYPE_FLOAT); }
    public void setDoubleKeys(String[] names) { setKeys(names, TYPE_DOUBLE); }
    public void setByteKeys(String[] names) { setKeys(names, TYPE_BYTE); }
    public void setCharKeys(String[] names) { setKeys(names, TYPE_CHAR); }
    public void setObjectKeys(String[] names) { setKeys(names, TYPE_OBJECT); }
    public void setIdKeys(String[] names) { setKeys(names, TYPE_LONG); }
    public void setSourceKeys(String[] names) { setKeys(names, TYPE_BOOLEAN); }
    public void setFlagKeys(String[] names) { setKeys(names, TYPE_BOOLEAN); }

    /** Makes the URI parameter `name` arrive under `key`. */
    public void setKeyAlias(String name, String key) {
        if (name != null && key != null) {
            keys.put(name, key);
        }
    }

    /** The declared type of the name, or -1. */
    public int typeOf(String name) {
        Integer type = name == null ? null : types.get(name);
        return type == null ? TYPE_UNKNOWN : type;
    }

    /** The key a parameter of this name is stored under; the name itself unless an alias was set. */
    public String keyOf(String name) {
        String key = name == null ? null : keys.get(name);
        return key == null ? name : key;
    }
}
