// Stand-in for the Qimei SDK (com.tencent.qimei.sdk): privacy and collection switches.
package com.tencent.qimei.sdk;

public class QimeiStrategy {
    volatile boolean userAgreePrivacy;
    volatile boolean audit;
    volatile boolean androidId = true;

    public QimeiStrategy setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
        return this;
    }

    public QimeiStrategy enableAudit(boolean enable) {
        audit = enable;
        return this;
    }

    public QimeiStrategy enableAndroidId(boolean enable) {
        androidId = enable;
        return this;
    }
}
