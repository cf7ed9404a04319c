/*
 * Runnable that VipChatPresenter posts on an exit event. It removes the member matching the role
 * id and avatar from the adapter, then refreshes the strip's visibility and scroll.
 */
package com.tencent.gamehelper.ui.chat.presenter;

class VipListUpdater implements Runnable {
    final VipChatPresenter presenter;
    final long fromRoleId;
    final String avatar;
    VipListUpdater(VipChatPresenter presenter, long fromRoleId, String avatar) {
        this.presenter = presenter;
        this.fromRoleId = fromRoleId;
        this.avatar = avatar;
    }

    @Override
    public void run() {
        presenter.adapter.removeMember(fromRoleId, avatar);
        presenter.refreshVisibility();
    }
}
