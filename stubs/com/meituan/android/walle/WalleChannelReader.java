// Stand-in for Walle (com.meituan.android.walle, not served here): reads the channel of the installed APK.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** The installed APK's channel info, or null when it holds none or cannot be read. */
    public static ChannelInfo getChannelInfo(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        return ChannelReader.get(new File(info.sourceDir));
    }
}
