/*
 * Posted by RoleCardFragment when a role changes; in own mode it reloads roles from the local
 * store.
 */
package com.tencent.gamehelper.ui.rolecard;

class RoleRefreshTask implements Runnable {

    final RoleCardFragment fragment;

    RoleRefreshTask(RoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isFriendsCard) {
            fragment.loadRoles();
        }
    }
}
