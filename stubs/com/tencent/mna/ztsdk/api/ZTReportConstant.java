// Stand-in for the MNA ZTSDK download kit: ZTReportConstant (the value groups its install report takes).
package com.tencent.mna.ztsdk.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ZTReportConstant {
    private ZTReportConstant() {
    }

    public static final class KeyOfInstall {
        private KeyOfInstall() {
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface INSTALL_TYPE {
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface INSTALL_RESULT {
        }
    }
}
