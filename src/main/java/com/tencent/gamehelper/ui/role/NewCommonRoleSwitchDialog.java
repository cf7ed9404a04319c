/*
 * Shows NewCommonRoleSwitchView as a bottom-aligned dialog sized to match its parent and dimmed at
 * 0.5, for one game and user. The constructor assigns the game and user before it calls init,
 * because init builds everything from them. Picking a role in the view closes the dialog, and the
 * role is passed to the caller's listener and reported only when it differs from the view's
 * current selection; the close button only dismisses. setReportParams must be called before a
 * selection for the report to carry a source and properties.
 */
package com.tencent.gamehelper.ui.role;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.gamehelper.StyleRes;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.ui.contact.OnRoleSelectListener;

import java.util.Properties;

public class NewCommonRoleSwitchDialog extends CommonDialog {
    public NewCommonRoleSwitchView roleSwitchView;
    OnRoleSelectListener onRoleSelectListener;
    GameItem gameItem;
    long userId;
    private boolean topIn = false;
    private String reportSource;
    private Properties reportKV;

    public NewCommonRoleSwitchDialog(Context context, GameItem gameItem, long userId, OnRoleSelectListener onRoleSelectListener) {
        super(context);
        this.onRoleSelectListener = onRoleSelectListener;
        this.gameItem = gameItem;
        this.userId = userId;
        init();
    }

    private void init() {
        roleSwitchView = new NewCommonRoleSwitchView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        roleSwitchView.setLayoutParams(lp);
        // A null gameItem requests game id 0.
        roleSwitchView.initData(gameItem != null ? gameItem.f_gameId : 0, userId);
        roleSwitchView.updateBindRoleButtonState();

        roleSwitchView.setOnRoleSelectListener(new OnRoleSelectListener() {
            @Override
            public void onRoleSelected(Role role) {
                NewCommonRoleSwitchDialog.this.dismiss();
                // The choice is compared by f_roleId. If the current role has id 5 and role 5 is
                // tapped again, the dialog just closes and nothing is forwarded or reported; with
                // no current role, any non-null choice is forwarded.
                Role oldRole = roleSwitchView.getCurrentSelectedRole();
                if (onRoleSelectListener != null && role != null && (oldRole == null || role.f_roleId != oldRole.f_roleId)) {
                    onRoleSelectListener.onRoleSelected(role);
                    // Passes whether userId is the logged-in account, along with whatever
                    // setReportParams stored, which may still be null.
                    RoleSwitchView.reportRoleSwitch(role, reportSource, reportKV, AccountManager.isCurrentUin(userId));
                }
            }
        });
        roleSwitchView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewCommonRoleSwitchDialog.this.dismiss();
            }
        });

        this.setContentView(roleSwitchView);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setGravity(Gravity.BOTTOM);
        this.setDimAcount(0.5f);

        window.setAttributes(layoutParams);
        // Starts with the default animation; setAnimationTopIn can swap it later.
        window.setWindowAnimations(StyleRes.defaultWindowAnimation);
    }

    public Role getCurrentSelectedRole() {
        return roleSwitchView.getCurrentSelectedRole();
    }

    public void refreshList() {
        roleSwitchView.refresh();
    }

    /**
     * Replaces the window animation immediately; topIn only records the choice.
     */
    public void setAnimationTopIn(boolean top) {
        topIn = top;
        int id = top ? StyleRes.topInWindowAnimation : StyleRes.defaultWindowAnimation;
        Window window = this.getWindow();
        window.setWindowAnimations(id);
    }

    public void setCurrentSelectedRole(Role role) {
        roleSwitchView.setCurrentSelectedRole(role);
    }

    public void setReportParams(String source, Properties kv) {
        reportKV = kv;
        reportSource = source;
    }


}
