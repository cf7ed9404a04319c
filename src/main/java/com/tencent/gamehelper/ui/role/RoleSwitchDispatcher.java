/*
 * Chooses between two role-switch UIs and forwards later calls to whichever one has been shown.
 * The first constructor sets up the popup RoleSwitchWindow anchored to a view, and the second sets
 * up NewCommonRoleSwitchDialog. show() chooses between them by GameManager.isNewCommon(). dismiss,
 * refreshData, setCurrentSelectedRole and setReportParams act on whichever of the two exists, so
 * before show() only the stored role is kept.
 */
package com.tencent.gamehelper.ui.role;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.role.components.RoleSwitchWindow;
import com.tencent.gamehelper.ui.contact.OnRoleSelectListener;

import java.util.Properties;

public class RoleSwitchDispatcher {
    private boolean newCommonStyle = false;

    private Context context;

    private NewCommonRoleSwitchDialog newCommonRoleSwitchDialog;

    /**
     * 游戏ID
     */
    private int gameId;
    private RoleSwitchWindow roleSwitchWindow;

    private long userId;

    private GameItem gameItem;
    private Role role;
    private OnRoleSelectListener onRoleSelectListener;

    private DialogInterface.OnDismissListener onNewCommDialogDismissListener;
    private DialogInterface.OnCancelListener onNewCommDialogCancelListener;
    private RoleSwitchView.OnRoleSwitchListener callback;
    private View showAsDropDown;
    private PopupWindow.OnDismissListener onDismissListener;

    /**
     * Old-style setup: the callback, the PopupWindow dismiss listener, gameId and the anchor view
     * all feed RoleSwitchWindow, and gameItem stays null.
     */
    public RoleSwitchDispatcher(Context context, RoleSwitchView.OnRoleSwitchListener callback, PopupWindow.OnDismissListener onDismissListener, long uid, int gameId, Role role, View showAsDropDown) {
        this.context = context;
        this.callback = callback;
        userId = uid;
        this.gameId = gameId;
        this.role = role;
        this.showAsDropDown = showAsDropDown;
        this.onDismissListener = onDismissListener;
        newCommonStyle = false;
    }

    /**
     * Read only when the new dialog is built, so setAnimationTopIn must be called before show().
     */
    boolean topIn = false;
    /**
     * New-style setup: gameItem and the DialogInterface listeners feed NewCommonRoleSwitchDialog.
     * gameId stays 0 and no anchor view is set.
     */
    public RoleSwitchDispatcher(Context context, long uid, GameItem gameItem, Role role, OnRoleSelectListener onRoleSelectListener,
        DialogInterface.OnDismissListener onDismissListener, DialogInterface.OnCancelListener onCancelListener) {
        userId = uid;
        this.role = role;

        this.context = context;
        this.onRoleSelectListener = onRoleSelectListener;
        this.gameItem = gameItem;

        newCommonStyle = true;
        onNewCommDialogDismissListener = onDismissListener;
        onNewCommDialogCancelListener = onCancelListener;
    }

    private void showNewCommRoleSwitchDialog() {
        // The dialog is created only for an Activity context; for any other context an error is
        // logged and nothing is shown. Selections are relayed to onRoleSelectListener, whose value
        // is read when the tap happens.
        if (context != null && context instanceof Activity) {
            newCommonRoleSwitchDialog = new NewCommonRoleSwitchDialog(context, gameItem, userId,
                new OnRoleSelectListener() {
                    @Override
                    public void onRoleSelected(Role role) {
                        if (onRoleSelectListener != null) {
                            onRoleSelectListener.onRoleSelected(role);
                        }
                    }
                });
            newCommonRoleSwitchDialog.setOnDismissListener(onNewCommDialogDismissListener);
            newCommonRoleSwitchDialog.setOnCancelListener(onNewCommDialogCancelListener);
            newCommonRoleSwitchDialog.setAnimationTopIn(topIn);
            // The stored role becomes the one highlighted when the dialog opens.
            newCommonRoleSwitchDialog.setCurrentSelectedRole(role);
            newCommonRoleSwitchDialog.show();
        } else {
            TLog.e(this.getClass().getSimpleName(), "context is null or for an application.");
        }
    }

    private void showOldRoleSwitchDialog() {
        // Builds a new window on every call and shows it as a drop-down under showAsDropDown.
        roleSwitchWindow = new RoleSwitchWindow(context, userId, gameId);
        roleSwitchWindow.setCurrentRole(role);
        roleSwitchWindow.setOnDismissListener(onDismissListener);
        roleSwitchWindow.setSelectListener(callback);
        roleSwitchWindow.show(showAsDropDown);
    }

    public void dismiss() {
        if (newCommonRoleSwitchDialog != null) {
            newCommonRoleSwitchDialog.dismiss();
        }
        if (roleSwitchWindow != null) {
            roleSwitchWindow.dismiss();
        }
    }

    public void refreshData() {
        if (newCommonRoleSwitchDialog != null) {
            newCommonRoleSwitchDialog.refreshList();
        }
        if (roleSwitchWindow != null) {
            roleSwitchWindow.refresh();
        }
    }

    public void setAnimationTopIn(boolean animationTopIn) {
        this.topIn = animationTopIn;
    }

    public void setCurrentSelectedRole(Role role) {
        // Updates whichever UI exists and keeps the role for a later show().
        if (newCommonRoleSwitchDialog != null) {
            newCommonRoleSwitchDialog.setCurrentSelectedRole(role);
        }
        if (roleSwitchWindow != null) {
            roleSwitchWindow.setCurrentRole(role);
        }
        this.role = role;
    }

    public void setReportParams(String eventId, Properties properties) {
        // Forwards only to a UI that has already been created, so it has no effect before show().
        if (roleSwitchWindow != null) {
            roleSwitchWindow.trackEvent(eventId, properties);
        }
        if (newCommonRoleSwitchDialog != null) {
            newCommonRoleSwitchDialog.setReportParams(eventId, properties);
        }
    }

    public void show() {
        if (GameManager.isNewCommon()) {
            showNewCommRoleSwitchDialog();
        } else {
            showOldRoleSwitchDialog();
        }
    }


    public void showRoleManagerEntrance(boolean visible) {
       // Affects only the old window, passing visible on to setLoadingState.
       if (roleSwitchWindow != null) {
           roleSwitchWindow.setLoadingState(visible);
       }
    }
}
