/*
 * Applies a set-main-role result on the UI thread. In both outcomes the progress indicator is
 * hidden. On success it shows a toast, posts ON_MAIN_ROLE_CHANGE with the new role, saves it as
 * the last used role for two modules on DNF, and reports the success events. On failure it reports
 * the failure events with the server's codes, message and data. oldRole is null when no main role
 * was listed.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.statistics.StatsReporter;

import org.json.JSONObject;

class MainRoleResultTask implements Runnable {
    final MainRoleClickListener listener;
    final int code;
    final int subCode;
    final Role oldRole;
    final Role newRole;
    final String msg;
    final JSONObject data;

    MainRoleResultTask(MainRoleClickListener mainRoleClickListener, int code, int subCode, Role oldRole, Role newRole, String msg, JSONObject data) {
        listener = mainRoleClickListener;
        this.code = code;
        this.subCode = subCode;
        this.oldRole = oldRole;
        this.newRole = newRole;
        this.msg = msg;
        this.data = data;
    }

    @Override
    public void run() {
        listener.activity.hideProgress();
        // Success requires both code and subCode to be 0; any other pair is treated as failure.
        if (code == 0 && subCode == 0) {
            listener.activity.showToast("已设为大号，则为默认显示的账号");
            EventCenter.getInstance().postEventWithData(EventId.ON_MAIN_ROLE_CHANGE, newRole);
            if (GameManager.isDNFIP()) {
                RoleManager.saveLastUsedRole(newRole, listener.activity.gameId, AppModule.Message_FriendContact.getModuleName());
                RoleManager.saveLastUsedRole(newRole, listener.activity.gameId, AppModule.WebView.getModuleName());
            }
            StatsReporter.reportEvent20416(oldRole, newRole);
            StatsReporter.reportEvent20419(oldRole, newRole);
            return;
        }
        StatsReporter.reportEvent20415(oldRole, newRole, code, subCode, msg, data);
        StatsReporter.reportEvent20418(oldRole, newRole, code, subCode, msg, data);
    }
}
