/*
 * Holds one process-wide provider whose map the upload tasks merge into their form fields; a null
 * provider means no extras.
 */
package com.tencent.bible.biz.reporterlog;

import java.util.Map;

public class ExtraParamsHolder {
    static ExtraParamsProvider provider;

    public static void setProvider(ExtraParamsProvider p) {
        provider = p;
    }

    public static ExtraParamsProvider getProvider() {
        return provider;
    }

    public interface ExtraParamsProvider {
        Map getParams();
    }
}
