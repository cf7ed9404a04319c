/*
 * Reacts only to APP_START: it fetches the play-together remote setting and reports the network's
 * APN type, and any failure is logged rather than passed back to the dispatcher.
 */
package com.tencent.gamehelper;

import com.tencent.common.log.TLog;
import com.tencent.common.report.ReportUtil;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AuxiliaryRemoteSettingManager;

import java.util.Properties;

public class AppStartEventListener implements EventListener {
    @Override
    public void eventProc(EventId id, Object param) {
        if (id != EventId.APP_START) {
            return;
        }
        try {
            AuxiliaryRemoteSettingManager manager = new AuxiliaryRemoteSettingManager();
            manager.getPlayTogetherSetting();

            reportNetworkType();
        }
        catch (Throwable e) {
            TLog.e("AppStartEventDispatcher", "", e);
        }
    }

    /**
     * Adds the APN type of the application context to the common report properties and sends them
     * as an "apn_type" event.
     */
    private void reportNetworkType() {
        Properties props = ReportUtil.getCommonProperties();
        props.setProperty("apn", com.tencent.net.NetworkUtil.getApnType(AppContextHolder.getInstance().getContext()));

        ReportUtil.report("apn_type", props);
    }
}
