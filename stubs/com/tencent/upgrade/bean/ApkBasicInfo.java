// Stand-in for Shiply upgrade (com.tencent.upgrade.bean.ApkBasicInfo): the apk of a new version.
package com.tencent.upgrade.bean;

import java.io.Serializable;

public class ApkBasicInfo implements Serializable {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private long apkSize;
    private String apkMd5;
    private DiffPkgInfo diffPkg;

    public ApkBasicInfo(int versionCode, String versionName, String downloadUrl, long apkSize, String apkMd5, DiffPkgInfo diffPkg) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.apkSize = apkSize;
        this.apkMd5 = apkMd5;
        this.diffPkg = diffPkg;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    /** The diff package, or null when there is none. */
    public DiffPkgInfo getDiffPkg() {
        return diffPkg;
    }

    @Override
    public String toString() {
        return "ApkBasicInfo{versionCode=" + versionCode + ", versionName=" + versionName + ", downloadUrl=" + downloadUrl
                + ", apkSize=" + apkSize + ", apkMd5=" + apkMd5 + ", diffPkg=" + diffPkg + "}";
    }
}
