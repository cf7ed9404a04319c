/*
 * Supplies a diff base built from the origin APK. getVersionPair writes the origin's bytes before
 * its ZIP central directory into a per-version file, and getChecksum returns that file's MD5 only
 * once generation has succeeded. Both methods are synchronized and share the volatile
 * fileGenerated flag, so getVersionPair must be called first. DiffPkgHandler deletes the file
 * after merging, and the next call regenerates it.
 */
package com.tencent.shiply.processor;

import android.util.Log;
import android.util.Pair;

import com.tencent.shiply.utils.SignatureNotFoundException;
import com.tencent.shiply.utils.ZipUtils;
import com.tencent.upgrade.core.IBasePkgFile;
import com.tencent.upgrade.core.UpgradeSdk;
import com.tencent.upgrade.util.FileUtils;
import com.tencent.upgrade.util.LogUtil2;
import com.tencent.upgrade.util.PkgPathUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class ZipDataBasePkgFile implements IBasePkgFile {
    /**
     * Set by getVersionPair once the base file exists or has been copied; cleared again whenever
     * getVersionPair has to regenerate the file.
     */
    private volatile boolean fileGenerated = false;

    @Override
    public DiffType getDiffType() {
        return DiffType.DIFF_FROM_ZIP_DATA;
    }

    @Override
    public synchronized Pair<Boolean, Integer> getVersionPair() {
        String basePkg = getFilePath();
        File baseFile = new File(basePkg);
        int errorCode = 0;
        // An existing non-empty file is reused without copying; an empty one, such as one left by
        // an earlier failed run, is regenerated.
        if (baseFile.exists() && baseFile.length() > 0) {
            fileGenerated = true;
            LogUtil2.info("ZipDataBasePkgFile", "generateBasePkgFile return for already exist");
            return new Pair<>(fileGenerated, errorCode);
        }
        fileGenerated = false;
        try {
            FileUtils.createFile(basePkg);
            String filePath = PkgPathUtils.getOriginPath();
            File apkFile = new File(filePath);
            long offset;
            try (RandomAccessFile in = new RandomAccessFile(apkFile, "r")) {
                FileChannel fc = in.getChannel();
                // If ZipUtils finds no signature, the SignatureNotFoundException gives code 5; any
                // other I/O failure gives code 6.
                offset = ZipUtils.getCentralDirOffset(fc);
            }
            File zipData = new File(basePkg);
            // the base file holds the original apk's bytes up to the offset
            long length = FileUtils.copyData(new File(filePath), zipData, 0, offset);
            // A zero-length copy counts as a failure with code 4, so fileGenerated stays false and
            // getChecksum returns null.
            if (length > 0) {
                fileGenerated = true;
            } else {
                errorCode = 4;
            }
            LogUtil2.info("ZipDataBasePkgFile", "generateBasePkgFile offset = " + offset + ",copiedDataLength = " + length);
        } catch (SignatureNotFoundException e) {
            LogUtil2.error("ZipDataBasePkgFile", "generateBasePkgFile SignatureNotFoundException " + Log.getStackTraceString(e));
            errorCode = 5;
        } catch (IOException e) {
            LogUtil2.error("ZipDataBasePkgFile", "generateBasePkgFile IOException " + Log.getStackTraceString(e));
            errorCode = 6;
        }
        return new Pair<>(fileGenerated, errorCode);
    }

    @Override
    public synchronized String getChecksum() {
        String md5 = null;
        if (fileGenerated) {
            md5 = PkgPathUtils.getZipDataMd5(UpgradeSdk.getInstance().getAppKey(),
                UpgradeSdk.getInstance().getVersionName(),
                UpgradeSdk.getInstance().getChannelId(), PkgPathUtils.getPkgIdentifier(),
                getFilePath());
        }
        LogUtil2.info("ZipDataBasePkgFile", "getFileMd5 md5 = " + md5 + ",fileGenerated = " + fileGenerated);
        return md5;
    }

    @Override
    public String getFilePath() {
        // The path is keyed by app key, version name, channel, package identifier and diff type,
        // so each app version gets its own base file.
        String path = PkgPathUtils.getZipDataPath(UpgradeSdk.getInstance().getAppKey(),
            UpgradeSdk.getInstance().getVersionName(),
            UpgradeSdk.getInstance().getChannelId(), PkgPathUtils.getPkgIdentifier(),
            getDiffType());
        LogUtil2.info("ZipDataBasePkgFile", "getFilePath path = " + path);
        return path;
    }
}
