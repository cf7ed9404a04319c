// Stand-in for the Qimei SDK's native bridge (com.tencent.qimei.codez.jni.X): no native library; init and audit succeed.
package com.tencent.qimei.codez.jni;

import android.content.Context;

public class X {
    /** Callback handler set by the SDK before init. */
    public static Object a;
    private static volatile boolean started;

    /** Native hook start for activity recording. */
    public static void a() {
        started = true;
    }

    /** Audit report; 0 means done. */
    public static int a(String appKey, int sdkInt) {
        return 0;
    }

    /** Native init. */
    public static boolean a(String appKey, Context context, Object extra, int flags) {
        return appKey != null && context != null;
    }
}
