// Stand-in for Tinker (com.tencent.tinker.lib.tinker.Tinker): the patch manager handed to patch steps.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class Tinker {
    private static volatile Tinker instance;
    private final Context context;

    protected Tinker(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on demand; Tinker's with throws unless installed first.
     */
    public static Tinker with(Context context) {
        if (instance == null) {
            synchronized (Tinker.class) {
                if (instance == null) {
                    instance = new Tinker(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
