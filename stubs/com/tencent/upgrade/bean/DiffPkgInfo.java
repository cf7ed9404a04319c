// Stand-in for Shiply upgrade (com.tencent.upgrade.bean.DiffPkgInfo): the diff package of a new version.
package com.tencent.upgrade.bean;

import java.io.Serializable;

public class DiffPkgInfo implements Serializable {
    private String downloadUrl;
    private long size;
    private String md5;
    private String baseMd5;

    public DiffPkgInfo(String downloadUrl, long size, String md5, String baseMd5) {
        this.downloadUrl = downloadUrl;
        this.size = size;
        this.md5 = md5;
        this.baseMd5 = baseMd5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    /** MD5 of the base the diff applies to. */
    public String getBaseMd5() {
        return baseMd5;
    }

    @Override
    public String toString() {
        return "DiffPkgInfo{downloadUrl=" + downloadUrl + ", size=" + size + ", md5=" + md5 + ", baseMd5=" + baseMd5 + "}";
    }
}
