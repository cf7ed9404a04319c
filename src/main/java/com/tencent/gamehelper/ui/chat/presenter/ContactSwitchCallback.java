/*
 * Handles the reply to the role info request that ChatRolePresenter sends on ON_C2C_CHANGE. After
 * a successful reply, it reads the chat's contact again from ContactManager. If that contact now
 * has a positive f_userId and an f_vest other than 1, it tells SessionMgr, shows a toast, opens a
 * new chat keyed by user and role, and finishes the current activity.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class ContactSwitchCallback implements SceneResultListener {
    final ChatRolePresenter presenter;
    ContactSwitchCallback(ChatRolePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject json, Object extra) {
        // Any error code, error sub code or missing body ends here with no change.
        if (errCode != 0 || errSubCode != 0 || json == null) {
            return;
        }
        Contact newContact = ContactManager.getInstance().getContact(presenter.getContact2().f_roleId);
        if (newContact != null && newContact.f_vest != 1 && newContact.f_userId > 0) {
            SessionMgr.getInstance().onContactChange2UserId(newContact);

            TGTToast.showToast("对方聊天角色已公开身份，帮您切换到对方的社区账号聊天");

            // Zero is passed in place of an id when the presenter has no current role or no peer
            // app contact.
            long roleId = 0, toUserId = 0;
            if (presenter.getCurrentRole3()!= null) {
                roleId = presenter.getCurrentRole3().f_roleId;
            }
            if (presenter.getPeerAppContact() != null) {
                toUserId = presenter.getPeerAppContact().f_userId;
            }
            ChatActivity.openChatByRoleIds(presenter.fragment.getActivity(), newContact.f_userId, newContact.f_roleId, toUserId, roleId, true, null);
            presenter.fragment.getActivity().finish();
        }
    }
}
