/*
 * Shows the current home page's user nickname, role name, user id and role id as one
 * Base64-encoded text, only when the signed-in contact is an admin. It reads role and page data
 * through the owner header's fragment and falls back to empty names and zero ids for anything not
 * yet available.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.util.Base64;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.utils.CommonUtil;

/**
 * 管理员查看当前主页的用户与角色信息
 */
class AdminInfoCallback implements Callback {
    final BaseHomeHeaderView owner;
    AdminInfoCallback(BaseHomeHeaderView view) {
        owner = view;
    }
    @Override
    public void callback(Object... values) {
        AppContact my = AppContactManager.getInstance().getMySelfContact();
        // A missing self contact is treated the same as a non-admin.
        if (my == null || my.f_isAdmin != 1) {
            return;
        }
        String nick = "";
        String roleName = "";
        long ouId = 0;
        long roleId = 0;
        // Without an attached fragment the text still shows, with empty names and ids of 0.
        if (owner.fragment != null) {
            Role role = owner.fragment.getRoleModel();
            HomePageInfo pageData = owner.fragment.getPageData();
            if (role != null) {
                roleId = role.f_roleId;
                roleName = role.f_roleName;
            }
            if (pageData != null) {
                ouId = pageData.userId;
                AppContact contact = AppContactManager.getInstance().getAppContact(ouId);
                if (contact != null) {
                    nick = contact.f_nickname;
                }
            }
        }
        String message = "userName: " + nick + "\nroleName: " + roleName + "\n" + "userId: " + ouId + "\n" + "roleId: " + roleId;
        // The text is shown encoded rather than as plain text. DEFAULT mode inserts line breaks
        // into long output.
        CommonUtil.showText(owner.getContext(), Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
    }
}
