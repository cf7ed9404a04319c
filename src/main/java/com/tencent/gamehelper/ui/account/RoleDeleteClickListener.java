/*
 * Handles the delete button in the long-press popup. It closes the popup, asks for confirmation,
 * then sends SetRoleAddScene built from activity.selectedRole with 0 as its fifth argument. The
 * reply is moved to the UI thread unless the activity is destroyed, and then shows a toast.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.dialog.ConfirmDialogs;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetRoleAddScene;

import kotlin.Unit;

import org.json.JSONObject;

class RoleDeleteClickListener implements View.OnClickListener {

    final AccountManageActivity2 activity;

    RoleDeleteClickListener(AccountManageActivity2 activity) {
        this.activity = activity;
    }

    private void onDeleteResult(int code, int subCode, String msg) {
        activity.hideProgress();
        if (code == 0 && subCode == 0) {
            activity.showToast("已删除角色");
            // Only redraws the list; items itself is not changed here.
            activity.roleAdapter.notifyDataSetChanged();
        } else {
            activity.showToast(msg);
        }
    }

    private void onDeleteNetEnd(int code, int subCode, String msg, JSONObject jsonObject, Object o) {
        if (!activity.isDestroyed_()) {
            activity.runOnUiThread(() -> onDeleteResult(code, subCode, msg));
        }
    }

    private Unit requestDelete(View v) {
        activity.showProgress("移除常用角色...");
        // selectedRole is read when the user confirms, not when the popup opened, so it must still
        // hold the long-pressed role at that point.
        BaseNetScene netScene = new SetRoleAddScene(activity.gameId, activity.selectedRole.f_roleId, activity.selectedRole.f_uin, activity.selectedRole.f_roleName, 0, activity.selectedRole.f_areaId, activity.selectedRole.f_serverId, activity.selectedRole.f_stringLevel);
        netScene.setCallback((code, subCode, msg, jsonObject, o) -> onDeleteNetEnd(code, subCode, msg, jsonObject, o));
        SceneCenter.getInstance().sendWithPriority(netScene);
        return null;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first, even when no role was selected.
        activity.deletePopup.dismiss();
        if (activity.selectedRole == null) {
            TLog.e("AccountManageActivity22", "mmDeleteRole is null");
            return;
        }
        ConfirmDialogs.showMessageDialog(activity, "提示", "确定移除角色吗？", (clickedView) -> requestDelete((View) clickedView));
    }
}
