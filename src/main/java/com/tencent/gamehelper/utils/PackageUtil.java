/*
 * Reads facts about installed packages through PackageManager and launches the system installer
 * for a downloaded APK. getPackageInfo2 is the shared lookup: getVersionCode and getAppChannel
 * build on it and turn a missing package into -1 or null, while isPackageInstalled does its own
 * lookup. getAppChannel reads a channel property from the installed APK file. installApk reports
 * an install event through ZTSDKApi before opening the APK with a VIEW intent.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApi;
import com.tencent.mna.ztsdk.api.ZTSDKApiForChannel;
import com.tencent.tgclub_apkchannel_tools.apkchannel.ApkChannelInfo;
import com.tencent.tgclub_apkchannel_tools.apkchannel.ApkChannelReader;

import mna.com.bihe0832.android.lib.file.FileUtils;

import java.io.File;

public class PackageUtil {
    /**
     * Returns null instead of throwing when the name is empty, the context is null or the package
     * is not installed, so callers only need to test for null.
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DOWNLOAD_APK", "getAppInfo " + e);
            return null;
        }
    }

    /**
     * -1 marks a package that is not installed or could not be looked up, for example when the
     * name is empty.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo2(context, packageName);
        if (packageInfo == null) {
            return -1;
        }
        return packageInfo.versionCode;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The returned info is ignored; only whether the lookup throws decides the answer.
            context.getPackageManager().getPackageInfo(packageName, 1024);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getAppChannel(Context context, String packageName, String channelKey) {
        PackageInfo packageInfo = getPackageInfo2(context, packageName);
        if (packageInfo == null) {
            return null;
        }
        try {
            if (TextUtils.isEmpty(channelKey)) {
                // An empty or null key falls back to the "channelId" property.
                channelKey = "channelId";
            }
            // Reads the channel block from the installed APK file itself, so any read error is
            // caught below and turns into null.
            ApkChannelInfo channelInfo = ApkChannelReader.read(packageInfo.applicationInfo.sourceDir);
            String property = channelInfo != null ? channelInfo.properties.getProperty(channelKey) : null;
            Log.d("DOWNLOAD_APK", "channelId = " + property + " pkgName:" + packageName);
            return property;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DOWNLOAD_APK", "getAppChannelInfo " + e + " pkgName:" + packageName);
            return null;
        }
    }

    public static boolean installApk(Context context, ChannelInfoBuilder.ChannelInfo channelInfo, String reportInfo, String apkPath, String packageName) {
        if (apkPath != null && context != null) {
            File file = new File(apkPath);
            if (!file.exists()) {
                return false;
            }
            // The install event is reported before the intent is built, so it is recorded even
            // when the file has no URI or no installer resolves.
            ZTSDKApi.reportInstallEvent(1, channelInfo, reportInfo, apkPath, ZTSDKApiForChannel.INSTANCE.getChannelByPath(apkPath), ZTSDKApiForChannel.INSTANCE.getChannelByPackageName(context, packageName), 7, null);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            try {
                intent.setFlags(1);
                Uri uri = FileUtils.INSTANCE.getFileUri(context, file);
                // Without a URI for the file nothing can be installed, so the method fails early.
                if (uri == null) {
                    return false;
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } catch (Exception e) {
                // Errors here are only logged; the method goes on to resolve the intent, which may
                // then carry no data.
                Log.e("DOWNLOAD_APK", " install error  ", e);
            }
            // startActivity is tried only when some activity resolves the intent; otherwise the
            // method falls through to false.
            if (context.getPackageManager().resolveActivity(intent, 65536) != null) {
                try {
                    // A non-Activity context gets an extra flag before the activity is started; an
                    // Activity context starts it as is.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(268435456);
                    }
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e2) {
                    Log.e("DOWNLOAD_APK", " activity not found for installApk over ", e2);
                }
            }
        }
        return false;
    }
}
