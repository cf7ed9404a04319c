/*
 * Shows a full-width menu anchored to the bottom of the screen, offering red packet records,
 * transfer records, recharge help and a pick screen. Every click closes the menu after acting on
 * it. Record entries open the record screen with a type code, and some entries also report a stat
 * event for the current role.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.router.PageRouter;

/**
 * 红包页面更多菜单弹窗
 */
public class PkgMoreDialog extends Dialog implements View.OnClickListener {

    public PkgMoreDialog(Context context) {
        super(context, ResourceIdsTertiary.styleMore);
        setContentView(ResourceIdsLarge.layoutMore);
        initViews();
    }

    private void initViews() {
        findViewById(ChatResourceIds.menuPkgRecord).setOnClickListener(this);
        findViewById(ChatResourceIds.menuTransferRecord).setOnClickListener(this);
        findViewById(ChatResourceIds.menuRechargeHelp).setOnClickListener(this);
        findViewById(ChatResourceIds.menuRules).setOnClickListener(this);
        findViewById(ChatResourceIds.menuPick).setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog window is placed at the bottom and stretched to full width.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == ChatResourceIds.menuPkgRecord) {
            // 红包记录
            Intent intent = new Intent(context, PkgRecordActivity.class);
            // Type 1 opens packet records; the transfer entry below opens the same screen with
            // type 2.
            intent.putExtra("PKG_RECORD_TYPE", 1);
            context.startActivity(intent);
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role != null) {
                ChatStatReporter.reportRoleEvent21808(role.f_gameId, role.f_roleId);
            }
        } else if (id == ChatResourceIds.menuTransferRecord) {
            Intent intent = new Intent(context, PkgRecordActivity.class);
            intent.putExtra("PKG_RECORD_TYPE", 2);
            context.startActivity(intent);
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role != null) {
                ChatStatReporter.reportRoleEvent21809(role.f_gameId, role.f_roleId);
            }
        } else if (id == ChatResourceIds.menuRechargeHelp) {
            // 充值问题
            GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
            // With no current game, gameId is 0, and 0 is still used in the help URL and in the
            // role lookup key.
            int gameId = item == null ? 0 : item.f_gameId;
            PageRouter.openUrl(context, context.getString(ResourceIdsSecondary.rechargeHelpUrlFormat, gameId));
            // The role id is read from user config under a per-game key, not from AccountMgr's
            // current role, and both events are reported with it.
            long roleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + gameId);
            ChatStatReporter.reportRoleEvent21819(gameId, roleId);
            ChatStatReporter.reportRoleEvent21810(gameId, roleId);
        } else if (id == ChatResourceIds.menuPick) {
            Intent intent = new Intent(context, PkgPickActivity.class);
            context.startActivity(intent);
        }
        // Runs for every clicked item. menuRules has a click listener but no branch above, so
        // clicking it only closes the menu.
        dismiss();
    }
}
