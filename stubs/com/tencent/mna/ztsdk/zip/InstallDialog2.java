// Stand-in for the MNA ZTSDK download kit: InstallDialog2, a dialog telling the user an app is ready to install.
package com.tencent.mna.ztsdk.zip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;

public final class InstallDialog2 {
    private InstallDialog2() {
    }

    /** Shown only over a running activity; the user can just close it. */
    public static void showInstallDialog(Context context, ChannelInfoBuilder.ChannelInfo info, String appID,
            String version, String logPrefix) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(appID + " " + (version == null ? "" : version))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
