/*
 * Handles HMS push token callbacks: a new non-null token is saved to PushTokenStore, and token
 * errors are only logged.
 */
package com.tencent.gamehelper.xgpassthrough;

import com.huawei.hms.push.HmsMessageService;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.env.EnvironmentManager;

public class HUAWEIMessageService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        // The raw token is logged only when EnvironmentManager.isSwitchable returns true;
        // otherwise only the event name is logged.
        TLog.i("HUAWEIMessageService", EnvironmentManager.isSwitchable()
                ? "onNewToken token=" + token : "onNewToken");
        if (token != null) {
            PushTokenStore.getInstance().saveToken(token);
        }
    }

    @Override
    public void onTokenError(Exception exception) {
        TLog.i("HUAWEIMessageService", "onTokenError exception=" + exception);
    }
}
