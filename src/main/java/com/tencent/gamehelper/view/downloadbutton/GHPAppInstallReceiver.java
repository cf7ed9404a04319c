/*
 * Reacts to package broadcasts for the single game recorded in DownloadTaskManager. When that
 * package is added, it reports an install statistic and sets a per-version preference flag, but
 * only if the installed APK's channel matches the recorded one. It then always posts a
 * status-change event and clears the record. Replacements are only logged, and broadcasts for
 * other packages are ignored.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.PackageUtil;

import java.util.HashMap;
import java.util.Properties;

public class GHPAppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri uri = intent.getData();
        if (uri != null) {
            // For package broadcasts, the scheme-specific part of the data URI is the package
            // name.
            String pkg = uri.getSchemeSpecificPart();
            SimpleGameDownloadInfo simpleGameDownloadInfo = DownloadTaskManager.getDownloadInfo();
            if (simpleGameDownloadInfo != null
                    && !TextUtils.isEmpty(simpleGameDownloadInfo.packageName)) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    TLog.d("GHPAppInstallReceiver", "onReceive: " + action + " " + pkg + " context=" + context);
                    if (simpleGameDownloadInfo.packageName.equals(pkg)) {
                        // The channel is read from the installed package itself, so a build from
                        // another channel skips the statistic and the flag.
                        String apkChannelId = PackageUtil.getAppChannel(AppContextHolder.getContext(), simpleGameDownloadInfo.packageName, "");
                        if (simpleGameDownloadInfo.channelId != null && simpleGameDownloadInfo.channelId.equals(apkChannelId)) {
                            String sceneId = DownloadTaskManager.chooseSceneId(simpleGameDownloadInfo.downloadUrl, simpleGameDownloadInfo.sceneId);
                            Properties properties = new Properties();
                            properties.put("userType", "" + simpleGameDownloadInfo.userType);
                            properties.put("sceneId", "" + sceneId);
                            properties.put("pkgName", "" + simpleGameDownloadInfo.packageName);
                            properties.put("apkChannel", "" + apkChannelId);
                            properties.put("from", "Broadcast");
                            GameStat.reportEventWithProperties("8000", "80009", properties);
                            // The key joins package name and version name, so each installed
                            // version gets its own flag.
                            MmkvPrefs.getDefault().putBooleanSync("GAME_INSTALL_" +simpleGameDownloadInfo.packageName + simpleGameDownloadInfo.versionName, true);
                        }
                        // Posted whether or not the channel matched, so subscribers learn of the
                        // install either way.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("hasInstalled", 1);
                        EventCenter.getInstance().postEventWithData(EventId.ON_ZTSDK_DOWNLOAD_STATUS_CHANGE, map);
                        // Clearing the record makes a second ADDED broadcast for the same package
                        // fail the null check above.
                        DownloadTaskManager.setDownloadInfo(null);
                    }
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    TLog.d("GHPAppInstallReceiver", "onReceive: " + action + " " + pkg + " context=" + context);
                }
            }
        }
    }
}
