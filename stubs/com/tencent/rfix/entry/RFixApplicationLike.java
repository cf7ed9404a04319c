// Stand-in for RFix (com.tencent.rfix.entry.RFixApplicationLike): the application RFix works for.
package com.tencent.rfix.entry;

import android.app.Application;

public class RFixApplicationLike {
    private final Application application;

    public RFixApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
