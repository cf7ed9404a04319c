/*
 * Handles the manual add-role button in GameRoleListActivity and picks a path by game type. For PC
 * games it opens RoleServerActivity for the activity's game and account. For mobile games it
 * requests the role list through RoleRepo behind a progress dialog; one callback closes the dialog
 * and reports completion, and the other shows the error and opens RoleServerActivity. Games of
 * neither type do nothing.
 */
package com.tencent.gamehelper.ui.game;

import android.view.View;

import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.netscene.RoleRepo;
import com.tencent.gamehelper.ui.account.RoleServerActivity;

import kotlin.Unit;

/**
 * 添加角色点击监听器
 */
class AddRoleClickListener implements View.OnClickListener {

    final GameRoleListActivity activity;

    AddRoleClickListener(GameRoleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (GameRegistry.isPcGame(activity.gameId)) {
            // pc端游
            RoleServerActivity.start(activity, activity.gameId, "", activity.uin);
        } else if (GameRegistry.isMobileGame(activity.gameId)) {
            activity.showProgress("加载中...");

            RoleRepo.requestRoleList(
                    activity.gameId,
                    activity.gameName,
                    activity.uin,
                    loading -> {
                        return onLoadComplete(loading);
                    },
                    error -> {
                        return onRoleServerResult(error);
                    }
            );
        }
    }

    /**
     * 角色加载失败回调，跳转到区服选择界面
     */
    private Unit onRoleServerResult(ErrorInfo it) {
        activity.showToast(it.getMsg() + "");
        activity.hideProgress();

        // Skips opening the screen when the activity was destroyed while the request was pending;
        // the toast and hideProgress still run.
        if (!activity.isDestroyed_()) {
            RoleServerActivity.start(activity, activity.gameId, "", activity.uin);
        }
        return null;
    }

    /**
     * 角色列表加载完成回调
     */
    private Unit onLoadComplete(Boolean it) {
        activity.hideProgress();
        activity.showToast("加载角色完毕");
        return null;
    }

}
