/*
 * Registers one route that starts phone binding with the merged parameters and returns null; the
 * callback is not used.
 */
package com.tencent.bible.router.method;

import android.content.Context;

import com.tencent.gamehelper.ui.login.tel.BindTelActivity;

import java.util.Map;

public final class BindTelMethodsKt {

    public static void register(Context context) {

        MethodRouter.register("method_launch_for_bind",new MethodHandler() {
            @Override
            public Void handle(Map params,ResultCallback callback) {
                BindTelActivity.launchForBind(params);
                return null;
            }
        },null);

    }

}
