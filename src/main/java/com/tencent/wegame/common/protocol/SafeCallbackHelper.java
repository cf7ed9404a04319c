/*
 * Decides whether a callback should still be delivered. It walks from the callback object outward
 * through the fields that reference enclosing instances and stops at the first Activity or
 * FragmentEx. That component counts as destroyed when Activity.isDestroyed or
 * FragmentEx.isPageFinished is true. If none is found within MAX_LOOP_COUNT steps, the answer is
 * false and the callback runs.
 */
package com.tencent.wegame.common.protocol;

import android.app.Activity;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.fragment.FragmentEx;

import java.lang.reflect.Field;

// check callback is safe for usage ?
public class SafeCallbackHelper {

    private static final String TAG = "SafeCallbackHelper";

    /**
     * javac names the hidden reference to an enclosing instance this$0, this$1 and so on; any
     * declared field whose name contains this$ is taken as that reference.
     */
    private static final String OUTER_THIS_FIELD_NAME_PATTERN = "this$";

    // NOTE. max loop count, for safe purpose
    private static final int MAX_LOOP_COUNT = 20;


    /**
     * Non-verbose form, used before every delivery in BasePBHttpProtocol.
     */
    public static boolean isEnclosingUIComponentDestroyed(Object callback) {
        return isEnclosingUIComponentDestroyed(callback, false);
    }

    // NOTE. 判断callback外围的UI组件（Activity或Fragment）是否已经销毁
    public static boolean isEnclosingUIComponentDestroyed(Object callback, boolean verbose) {
        long timestamp = System.currentTimeMillis();
        // A null callback yields null here and therefore false.
        Object uiComponent = findEnclosingUIComponent(callback, verbose);
        TLog.d(TAG, String.format("[isEnclosingUIComponentDestroyed] findEnclosingUIComponent cost %s(ms)", (System.currentTimeMillis() - timestamp)));

        if (uiComponent instanceof FragmentEx) {
            return ((FragmentEx)uiComponent).isPageFinished();
        }

        if (uiComponent instanceof Activity) {
            return ((Activity)uiComponent).isDestroyed();
        }

        // NOTE. not destroyed by default...
        return false;
    }

    // find the ui component that enclose callback object.
    private static Object findEnclosingUIComponent(Object callback, boolean verbose) {
        Object inspectObj = callback;
        int loopCount = 0;

        while (loopCount < MAX_LOOP_COUNT && inspectObj != null) {
            boolean isUIComp = isUIComponent(inspectObj);

            if (verbose) {
                TLog.i(TAG, String.format("[findEnclosingUIComponent] [%s] inspectObj=%s is %s ui-component", loopCount, inspectObj, isUIComp ? "" : "NOT"));
            }

            if (isUIComp) {
                return inspectObj;
            }

            // Moves one level out; a null outer reference ends the loop.
            inspectObj = findOuterThis(inspectObj, verbose);
            ++loopCount;
        }

        return null;
    }

    /**
     * Searches only the fields declared by the object's own class, not inherited ones, and returns
     * the first match; any reflection failure is caught and gives null.
     */
    private static Object findOuterThis(Object obj, boolean verbose) {
        if(obj == null) { return null; }

        try {
            Class<?> superClass = obj.getClass();

            Field[] declaredFields = superClass.getDeclaredFields();
            if(declaredFields == null) { return null; }

            for (Field field : declaredFields) {
                if (verbose && field != null) {
                    TLog.i(TAG, String.format("[findOuterThis] obj=%s, fieldName=%s, result=%s"
                            , obj, field.getName(), (field.getName().contains(OUTER_THIS_FIELD_NAME_PATTERN) ? "MATCH" : "mismatch")));
                }

                if(field != null && field.getName() != null && field.getName().contains(OUTER_THIS_FIELD_NAME_PATTERN)) {
                    // NOTE. found outer this
                    field.setAccessible(true);

                    return field.get(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isUIComponent(Object obj) {
        return obj instanceof FragmentEx || obj instanceof Activity;
    }
}
