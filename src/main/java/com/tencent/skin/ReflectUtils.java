/*
 * Reads and writes fields through reflection, bypassing access checks, and finds an ancestor class
 * by simple name; failures print a stack trace.
 */
package com.tencent.skin;

import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 反射工具类
 */

public class ReflectUtils {
    public static Object getFieldValue(Object instance, Class clazz, String fieldName) {
        if (instance == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        Object fieldValue = null;
        if (clazz == null) {
            clazz = instance.getClass();
        }
        try {
            // getDeclaredField searches only clazz itself, so for an inherited field pass the
            // declaring class; a null result also means not found.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            fieldValue = field.get(instance);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldValue;
    }

    public static Class findSuperclassBySimpleName(Object instance, String clsName) {
        if (instance == null || TextUtils.isEmpty(clsName)) {
            return null;
        }

        Class superCls = instance.getClass();
        // Starts at the runtime class and ignores packages, so the nearest same-named class wins.
        while (!superCls.getSimpleName().equals(clsName)) {
            superCls = superCls.getSuperclass();
            if(superCls == null) {
                return null;
            }
        }

        return superCls;
    }

    public static void setFieldValue(Object instance, String fieldName, Object value) {
        if (instance == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        try {
            Class targetClass = instance.getClass();
            // Looks only in the runtime class, so superclass fields cannot be set here.
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(instance, value);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
