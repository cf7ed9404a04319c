// Stand-in for Shiply upgrade (com.tencent.upgrade.util.PkgPathUtils): the installed apk and the base files made from it.
package com.tencent.upgrade.util;

import android.content.Context;

import com.tencent.upgrade.core.IBasePkgFile;
import com.tencent.upgrade.core.UpgradeSdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class PkgPathUtils {
    private static final Map<String, String> md5Cache = new HashMap<>();

    private PkgPathUtils() {
    }

    /** Path of the installed apk. */
    public static String getOriginPath() {
        Context context = UpgradeSdk.getInstance().getContext();
        return context.getApplicationInfo().sourceDir;
    }

    /** Identifies the installed apk: its size and last change. */
    public static String getPkgIdentifier() {
        File file = new File(getOriginPath());
        return file.length() + "_" + file.lastModified();
    }

    public static String getOriginMd5(String appKey, String versionName, String channelId, String identifier) {
        return cachedMd5("origin|" + appKey + "|" + versionName + "|" + channelId + "|" + identifier, getOriginPath());
    }

    public static String getZipDataPath(String appKey, String versionName, String channelId, String identifier,
                                        IBasePkgFile.DiffType diffType) {
        String name = "base_" + diffType.getValue() + "_" + Integer.toHexString((appKey + "|" + versionName + "|" + channelId + "|" + identifier).hashCode());
        return new File(ApkPathUtil.getRootDir(), name).getAbsolutePath();
    }

    public static String getZipDataMd5(String appKey, String versionName, String channelId, String identifier, String path) {
        return cachedMd5("zip|" + appKey + "|" + versionName + "|" + channelId + "|" + identifier + "|" + path, path);
    }

    private static String cachedMd5(String key, String path) {
        synchronized (md5Cache) {
            String md5 = md5Cache.get(key);
            if (md5 == null) {
                md5 = Md5Util.getFileMd5(path);
                if (md5 != null) {
                    md5Cache.put(key, md5);
                }
            }
            return md5;
        }
    }
}
