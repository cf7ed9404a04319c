/*
 * Turns the results of route handlers into Boolean values.
 */
package com.tencent.bible.router;

public class RouteUtils {

    /** A Boolean stays itself, text is true only for "true" (any case), numbers are true when non-zero. */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean(((String) value).trim());
        }
        return Boolean.FALSE;
    }
}
