// Stand-in for the Qimei SDK (com.tencent.qimei.report.QimeiConfig): the app key the reports go under.
package com.tencent.qimei.report;

public class QimeiConfig {
    private static final QimeiConfig INSTANCE = new QimeiConfig();
    public volatile String appKey = "";

    public static QimeiConfig getInstance() {
        return INSTANCE;
    }
}
