// Stand-in for RFix (com.tencent.rfix.entry.DefaultRFixApplicationLike): wraps the running application.
package com.tencent.rfix.entry;

import android.app.Application;

public class DefaultRFixApplicationLike extends RFixApplicationLike {
    private DefaultRFixApplicationLike(Application application) {
        super(application);
    }

    public static RFixApplicationLike createApplicationLike(Application application) {
        return new DefaultRFixApplicationLike(application);
    }
}
