/*
 * Handles the "set as main role" button. After the user confirms, it looks up the current main
 * role in activity.items and reports both roles. It then sends SetMainRoleScene for
 * activity.gameId. The server result is handed to MainRoleResultTask on the UI thread, unless the
 * activity is already destroyed.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

import com.tencent.common.util.CollectionUtil;
import com.tencent.gamehelper.dialog.ConfirmDialogs;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetMainRoleScene;
import com.tencent.gamehelper.statistics.StatsReporter;

import kotlin.Unit;

import org.json.JSONObject;

class MainRoleClickListener implements View.OnClickListener {

    final AccountManageActivity2 activity;

    MainRoleClickListener(AccountManageActivity2 activity) {
        this.activity = activity;
    }

    /**
     * Header and footer rows have a null role, so only role rows can match.
     */
    private static boolean isMainItem(AccountManageActivity2.ListItem i) {
        return i.role != null && i.role.f_isMainRole;
    }

    private void onSetMainResult(Role oldRole, Role newRole, int retcode, int errcode, String errmsg, JSONObject data, Object respData) {
        if (!activity.isDestroyed_()) {
            activity.runOnUiThread(new MainRoleResultTask(this, retcode, errcode, oldRole, newRole, errmsg, data));
        }
    }

    private Unit requestSetMain(Role newRole, View v) {
        activity.showProgress("请稍后...");
        // Takes the first row with a main role as the old role. If there is none, oldRole stays
        // null and is reported as null.
        AccountManageActivity2.ListItem item = (AccountManageActivity2.ListItem) CollectionUtil.find(activity.items, (p) -> isMainItem((AccountManageActivity2.ListItem) p));
        Role oldRole = null;
        if (item != null) {
            oldRole = item.role;
        }
        StatsReporter.reportEvent20414(oldRole, newRole);
        StatsReporter.reportEvent20417(oldRole, newRole);
        BaseNetScene netScene = new SetMainRoleScene(activity.gameId, newRole.f_roleId, newRole.f_uin);
        // Copied into a separate local so the lambda below can use it.
        Role finalOldRole = oldRole;
        netScene.setCallback((retcode, errcode, errmsg, data, respData) -> onSetMainResult(finalOldRole, newRole, retcode, errcode, errmsg, data, respData));
        SceneCenter.getInstance().sendWithPriority(netScene);
        return null;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Role set by roleAdapter; taps on a view with any other tag, or none, do
        // nothing.
        if (v.getTag() != null && v.getTag() instanceof Role) {
            Role role = (Role) v.getTag();
            ConfirmDialogs.showMessageDialog(v.getContext(), "提示", "确定把该角色设为大号吗？", (clickedView) -> requestSetMain(role, (View) clickedView));
        }
    }
}
