// Stand-in for Shiply upgrade (com.tencent.upgrade.bean.UpgradeStrategy): an upgrade offered to the user.
package com.tencent.upgrade.bean;

import java.io.Serializable;
import java.util.Map;

public class UpgradeStrategy implements Serializable {

    public static class ClientInfo implements Serializable {
        private final String title;
        private final String description;

        public ClientInfo(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    private final ClientInfo clientInfo;
    private final ApkBasicInfo apkBasicInfo;
    private final int remindType;
    /** Extra key/values delivered with the strategy, may be null. */
    public final Map<String, String> extra;

    public UpgradeStrategy(ClientInfo clientInfo, ApkBasicInfo apkBasicInfo, int remindType, Map<String, String> extra) {
        this.clientInfo = clientInfo;
        this.apkBasicInfo = apkBasicInfo;
        this.remindType = remindType;
        this.extra = extra;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public ApkBasicInfo getApkBasicInfo() {
        return apkBasicInfo;
    }

    /** How the user is reminded: 1 dialog, 2 red dot, 3 dialog and red dot. */
    public int getRemindType() {
        return remindType;
    }

    @Override
    public String toString() {
        return "UpgradeStrategy{title=" + clientInfo.getTitle() + ", remindType=" + remindType + ", apk=" + apkBasicInfo + ", extra=" + extra + "}";
    }
}
