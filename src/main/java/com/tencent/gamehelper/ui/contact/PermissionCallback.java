/*
 * Passes the location permission result back to the activity: a grant reloads the contacts, and
 * any denial, permanent or not, stops the refresh spinner.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.GameHelperPermissionHelper;

class PermissionCallback implements GameHelperPermissionHelper.PermissionCallback {
    final NearbyContactActivity activity;

    PermissionCallback(NearbyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.refreshContacts();
    }

    @Override
    public void onDeny(boolean permanent) {
        activity.onPermissionDenied();
    }
}
