/*
 * Passes the storage-permission result for the download item back to the activity: a grant starts
 * the save confirmation, and a denial does nothing.
 */
package com.tencent.gamehelper.ui.personhomepage;

import com.tencent.gamehelper.GameHelperPermissionHelper;

class CfHeadPagerActivity$PermissionCallback implements GameHelperPermissionHelper.PermissionCallback {
    final CfHeadPagerActivity activity;

    CfHeadPagerActivity$PermissionCallback(CfHeadPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.saveCurrentImage();
    }

    @Override
    public void onDeny(boolean isAlwaysDeny) {
    }
}
