/*
 * Singleton storage of download package info keyed by package name. It carries the
 * download-package event ids and one lookup that returns the record for a given package.
 */
package com.tencent.gamehelper.storage;

import android.text.TextUtils;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.DownloadPkgInfo;

import java.util.List;

public class DownloadPkgInfoStorage extends Storage<DownloadPkgInfo> {

    private static volatile DownloadPkgInfoStorage sInstance;

    public static DownloadPkgInfoStorage getInstance() {
        if (sInstance == null) {
            synchronized (DownloadPkgInfoStorage.class) {
                if (sInstance == null) {
                    sInstance = new DownloadPkgInfoStorage();
                }

            }
        }
        return sInstance;
    }
    @Override
    public DownloadPkgInfo getNewItem() {
        return new DownloadPkgInfo();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return DownloadPkgInfo.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_DOWNLOAD_PKG_INFO_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_DOWNLOAD_PKG_INFO_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_DOWNLOAD_PKG_INFO_DEL;
    }

    public DownloadPkgInfo getInfoByPkg(String pkg) {
        // A null or empty name returns null without touching the database.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        // Goes through the shared singleton, which is this same object once created. The name is
        // bound as a selection argument rather than spliced into the SQL.
        List<DownloadPkgInfo> infoList = getInstance().getSelectItemList("f_pkgName = ?", new String[]{pkg});
        // No match gives null; if several rows share the name, the first one returned wins.
        if (infoList == null || infoList.size() == 0) {
            return null;
        }
        return infoList.get(0);
    }
}
