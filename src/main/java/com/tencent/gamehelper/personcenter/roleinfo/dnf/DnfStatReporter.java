package com.tencent.gamehelper.personcenter.roleinfo.dnf;

import com.tencent.gamehelper.stat.GameStat;

import java.util.Properties;

public final class DnfStatReporter {
    public static final DnfStatReporter INSTANCE = new DnfStatReporter();

    private final Properties buildProperties(String appId) {
        return GameStat.getCommonProperties(appId);
    }

    public final void reportEvent() {
        GameStat.sendEventWithDefaultContext("70515", buildProperties(""));
    }


    private DnfStatReporter() {
    }
}
