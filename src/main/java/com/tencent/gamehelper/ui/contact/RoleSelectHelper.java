/*
 * Shows a role picker on the contact screen and picks its style by the current game. CF-type
 * gather games get an inline role selector view, and new-common games get a role dialog. Both
 * forward the chosen role to the listener from setRoleListener. setRole and setGame should be
 * called before init or showRoleDialog, since the selector and dialog are built with the values
 * held at that moment.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

public class RoleSelectHelper {

    private static final String TAG = "w";

    private Context context;
    private Role role;
    private GameItem gameItem;
    private OnRoleSelectListener roleListener;
    private ChatProviders.ChatView roleSelector;
    private ChatProviders.ChatDialog roleDialog;

    public RoleSelectHelper(Context context) {
        this.context = context;
    }

    public void init() {
        TLog.d(TAG, "init");


        if (GameManager.getInstance().isCFTypeGatherGame()) {
            // The selector is built once; later init calls keep it and do not rebind a changed
            // role.
            if (roleSelector == null) {
                roleSelector = ChatProviders.getUiFactory().createRoleSelector(context);
                roleSelector.bindRole(role);
                roleSelector.bindContact(
                        new OnRoleSelectedListener() {
                            @Override
                            public void onRoleSelected(Role role) {
                                if (roleListener != null) {
                                    roleListener.onRoleSelected(role);
                                }
                            }
                        }
                );
                roleSelector.refresh();
            }
        } else if (GameManager.getInstance().isNewCommon()) {
        }
    }

    public void onResume() {
        if (GameManager.getInstance().isCFTypeGatherGame()) {
            roleSelector.refresh();
        } else if (GameManager.getInstance().isNewCommon()) {
            if (roleDialog != null) {
                roleDialog.dismiss();
            }
        }
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setGame(GameItem gameItem) {
        this.gameItem = gameItem;
    }

    public void setRoleListener(OnRoleSelectListener roleListener) {
        this.roleListener = roleListener;
    }

    public void showRoleDialog() {
        if (GameManager.getInstance().isCFTypeGatherGame()) {
            // For gather games the inline selector is hidden and no dialog is opened.
            roleSelector.hide();
        } else if (GameManager.getInstance().isNewCommon()) {
            OnRoleSelectedListener listener = new OnRoleSelectedListener() {
                @Override
                public void onRoleSelected(Role role) {
                    if (roleListener != null) {
                        roleListener.onRoleSelected(role);
                    }
                }
            };

            // Dismiss and cancel both clear roleDialog, so the field does not keep a closed
            // dialog.
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    roleDialog = null;
                }
            };

            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    roleDialog = null;
                }
            };

            roleDialog = ChatProviders.getUiFactory().createRoleDialog(context, AccountManager.getUserIdAsLong(), gameItem, role,
                    listener, dismissListener, cancelListener);
            roleDialog.setEnabled(false);
            roleDialog.show();
        }
    }
}
