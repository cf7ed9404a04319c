/*
 * Finds a class in an object's class hierarchy by simple name.
 */
package com.tencent.bible.utils.reflect;

public class ReflectUtils {

    /** The first class from the object's own class up whose simple name matches, or null. */
    public static Class<?> findSuperclass(Object obj, String simpleName) {
        if (obj == null || simpleName == null) {
            return null;
        }
        Class<?> c = obj.getClass();
        while (c != null) {
            if (simpleName.equals(c.getSimpleName())) {
                return c;
            }
            c = c.getSuperclass();
        }
        return null;
    }

    public static Class<?> findClass(Object obj, String simpleName) {
        return findSuperclass(obj, simpleName);
    }
}
